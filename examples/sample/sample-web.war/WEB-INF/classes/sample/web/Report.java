/*
 * Builds a report line from two injected env-entries and the text of an injected Footer.
 */
package sample.web;

import javax.annotation.Resource;
import javax.enterprise.inject.Produces;
import javax.enterprise.inject.spi.BeanManager;
import javax.inject.Inject;

/** A managed bean with env-entries, an injected bean and a resource producer field. */
public class Report
{
    @Resource(name = "title")
    private String title;

    @Resource(name = "owner")
    private String owner;

    @Inject
    private Footer footer;

    @Produces
    @OfThisModule
    @Resource(name = "moduleBeanManager")
    private BeanManager beanManager;

    public String report()
    {
        return title + " by " + owner + " - " + footer.text();
    }
}
