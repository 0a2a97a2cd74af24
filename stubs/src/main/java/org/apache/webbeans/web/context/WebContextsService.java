package org.apache.webbeans.web.context;

import javax.enterprise.context.ConversationScoped;
import javax.enterprise.context.RequestScoped;
import javax.enterprise.context.SessionScoped;

import org.apache.webbeans.corespi.ServiceLoader;
import org.apache.webbeans.spi.ContextsService;

/**
 * Stand-in for a class of the server's own OpenWebBeans build, its web contexts service. This
 * runtime keeps no application context apart from the container that owns it, so there is none to
 * retain across module restarts or to destroy by name; the request, session and conversation
 * contexts that a container start leaves on the current thread are ended.
 */
public final class WebContextsService
{
    public static boolean retainApplicationScopeAcrossModuleRestarts = false;

    private WebContextsService()
    {
    }

    public static void destroyApplicationContextByName(String applicationName)
    {
        // no application context is kept by name in this runtime
    }

    public static void removeThreadLocals()
    {
        ContextsService contexts = ServiceLoader.getService(ContextsService.class);
        contexts.endContext(RequestScoped.class, null);
        contexts.endContext(SessionScoped.class, null);
        contexts.endContext(ConversationScoped.class, null);
    }
}
