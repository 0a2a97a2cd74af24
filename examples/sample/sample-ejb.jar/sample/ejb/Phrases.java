/*
 * Greets a name with an injected salutation.
 */
package sample.ejb;

import javax.annotation.Resource;

/** A managed bean whose salutation is an env-entry of the module's bindings. */
public class Phrases
{
    @Resource(name = "salutation")
    private String salutation;

    public String greeting(String who)
    {
        // If salutation is not injected this yields "null, world".
        return salutation + ", " + who;
    }
}
