/*
 * Reports how many Report beans the injected, qualified BeanManager sees.
 */
package sample.web;

import javax.enterprise.inject.spi.BeanManager;
import javax.inject.Inject;

/** A managed bean given the resource that Report produces. */
public class Footer
{
    @Inject
    @OfThisModule
    private BeanManager beanManager;

    public String text()
    {
        // One Report bean gives "1 report bean in this module".
        return beanManager.getBeans(Report.class).size() + " report bean in this module";
    }
}
