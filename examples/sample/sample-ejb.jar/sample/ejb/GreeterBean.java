/*
 * A stateless bean that greets through an injected Phrases and names the instance that answered.
 */
package sample.ejb;

import javax.ejb.Stateless;
import javax.inject.Inject;

/** A stateless session bean built through its @Inject constructor. */
@Stateless
public class GreeterBean
{
    private final Phrases phrases;

    /**
     * Leaves phrases null, so greet then throws NullPointerException.
     */
    public GreeterBean()
    {
        this(null);
    }

    @Inject
    public GreeterBean(Phrases phrases)
    {
        this.phrases = phrases;
    }

    public String greet()
    {
        return phrases.greeting("world") + " (from container instance " + Integer.toHexString(System.identityHashCode(this)) + ")";
    }
}
