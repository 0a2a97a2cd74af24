/*
 * Releases the creational context the JCDI service holds for an EJB instance during that
 * instance's @PreDestroy callback, then continues the interceptor chain.
 */
package org.apache.webbeans.ejb;

import java.io.Serializable;

import javax.annotation.PreDestroy;
import javax.interceptor.InvocationContext;

import com.ibm.ws.webbeans.services.JCDIComponentImpl;
import com.ibm.ws.webbeans.services.JCDIService;

/**
 * The first interceptor of every EJB: when the container destroys an instance, it releases the
 * creational context that constructor injection stored for that instance, so its dependent
 * objects are destroyed with it.
 */
public class WSEJBInterceptor implements Serializable
{
    private static final long serialVersionUID = 1L;

    @PreDestroy
    public void preDestroy(InvocationContext context) throws Exception
    {
        JCDIService service = JCDIComponentImpl.getInstance();
        // With no JCDI service registered the release is skipped, but proceed still runs so later
        // callbacks are not lost.
        if (service != null)
        {
            service.releaseCreationalContext(context.getTarget());
        }
        context.proceed();
    }
}
