/*
 * A stateful, application-scoped counter whose destruction callback prints how many calls it
 * served.
 */
package sample.ejb;

import javax.annotation.PreDestroy;
import javax.ejb.Remove;
import javax.ejb.Stateful;
import javax.enterprise.context.ApplicationScoped;

/** A stateful session bean that lives as long as the application's context. */
@Stateful
@ApplicationScoped
public class CounterBean
{
    private int count;

    public int count()
    {
        // Pre-increment: the first call returns 1.
        return ++count;
    }

    @Remove
    public void done()
    {
    }

    @PreDestroy
    void removed()
    {
        System.out.println("CounterBean removed by the EJB container after " + count + " calls");
    }
}
