package com.ibm.ws.runtime.service;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.interceptor.InvocationContext;

import com.ibm.ejs.container.EJBNotFoundException;
import com.ibm.ejs.util.Util;
import com.ibm.websphere.csi.J2EEName;
import com.ibm.wsspi.runtime.service.WsServiceRegistry;

/**
 * Stand-in for the server's EJB container. It creates a session bean instance for each local
 * reference: through the JCDI service's constructor injection when that service is registered,
 * else through the no-argument constructor. The interceptors the JCDI service names come first
 * in the bean's lifecycle callbacks, then the bean's own @PostConstruct or @PreDestroy methods.
 * It keeps stateful instances until they are removed.
 */
public class EJBContainer
{
    private static final String JCDI_SERVICE = "com.ibm.ws.webbeans.services.JCDIService";

    private final Map<J2EEName, Class<?>> beanClasses = new ConcurrentHashMap<J2EEName, Class<?>>();
    private final Map<J2EEName, String> sessionTypes = new ConcurrentHashMap<J2EEName, String>();
    private final Map<Object, List<Object>> statefulInstances = Collections.synchronizedMap(new IdentityHashMap<Object, List<Object>>());

    public void install(J2EEName name, Class<?> beanClass, String sessionType)
    {
        beanClasses.put(name, beanClass);
        sessionTypes.put(name, sessionType);
    }

    public Object createAggregateLocalReference(J2EEName name) throws CreateException, EJBNotFoundException
    {
        Class<?> beanClass = beanClasses.get(name);
        if (beanClass == null)
        {
            throw new EJBNotFoundException(String.valueOf(name));
        }
        try
        {
            Object jcdi = WsServiceRegistry.getService(this, Class.forName(JCDI_SERVICE));
            Object instance = jcdi == null ? beanClass.getConstructor().newInstance() : callJCDI(jcdi,
                    "newInstanceWithConstructorInjection", new Class<?>[] { Class.class }, beanClass);
            List<Object> interceptors = new ArrayList<Object>();
            if (jcdi != null)
            {
                Class<?>[] types = { J2EEName.class, Class.class };
                interceptors.add(((Class<?>) callJCDI(jcdi, "getFirstEJBInterceptor", types, name, beanClass)).getConstructor().newInstance());
                interceptors.add(((Class<?>) callJCDI(jcdi, "getEJBInterceptor", types, name, beanClass)).getConstructor().newInstance());
            }
            new LifecycleContext(PostConstruct.class, instance, interceptors).proceed();
            if ("Stateful".equals(sessionTypes.get(name)))
            {
                statefulInstances.put(instance, interceptors);
            }
            return instance;
        }
        catch (Exception e)
        {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            CreateException ce = new CreateException("cannot create an instance of " + name + ": " + cause);
            ce.initCause(cause);
            throw ce;
        }
    }

    public void removeStatefulBean(Object instance) throws RemoteException, RemoveException
    {
        List<Object> interceptors = statefulInstances.remove(instance);
        if (interceptors == null)
        {
            throw new RemoveException("not a live stateful session bean instance: " + Util.identity(instance));
        }
        try
        {
            new LifecycleContext(PreDestroy.class, instance, interceptors).proceed();
        }
        catch (Exception e)
        {
            throw new RemoteException("@PreDestroy of " + Util.identity(instance) + " failed", e);
        }
    }

    private static Object callJCDI(Object jcdi, String method, Class<?>[] types, Object... args) throws Exception
    {
        return Class.forName(JCDI_SERVICE).getMethod(method, types).invoke(jcdi, args);
    }

    /** One lifecycle callback: the interceptors in turn, then the bean's own callback methods. */
    private static final class LifecycleContext implements InvocationContext
    {
        private final Class<? extends Annotation> callback;
        private final Object target;
        private final List<Object> interceptors;
        private final Map<String, Object> contextData = new HashMap<String, Object>();
        private int next;

        LifecycleContext(Class<? extends Annotation> callback, Object target, List<Object> interceptors)
        {
            this.callback = callback;
            this.target = target;
            this.interceptors = interceptors;
        }

        public Object proceed() throws Exception
        {
            int index = next++;
            if (index < interceptors.size())
            {
                Object interceptor = interceptors.get(index);
                Method m = find(interceptor.getClass(), 1);
                return m == null ? proceed() : invoke(m, interceptor, this);
            }
            if (index == interceptors.size())
            {
                Method m = find(target.getClass(), 0);
                if (m != null)
                {
                    invoke(m, target);
                }
            }
            return null;
        }

        /**
         * Returns only the first annotated method with the given parameter count, searching from
         * the class itself up through its superclasses, so only one callback per bean or
         * interceptor runs. The interceptors specification instead has a container call the
         * callback that each class in the hierarchy declares, most general superclass first.
         */
        private Method find(Class<?> c, int parameters)
        {
            for (; c != null && c != Object.class; c = c.getSuperclass())
            {
                for (Method m : c.getDeclaredMethods())
                {
                    if (m.isAnnotationPresent(callback) && m.getParameterTypes().length == parameters)
                    {
                        m.setAccessible(true);
                        return m;
                    }
                }
            }
            return null;
        }

        private static Object invoke(Method m, Object on, Object... args) throws Exception
        {
            try
            {
                return m.invoke(on, args);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
        }

        public Object getTarget()
        {
            return target;
        }

        public Object getTimer()
        {
            return null;
        }

        public Method getMethod()
        {
            return null;
        }

        /**
         * This stub returns an empty array here, whereas the javax.interceptor contract has
         * getParameters throw IllegalStateException inside a PostConstruct or PreDestroy callback.
         */
        public Object[] getParameters()
        {
            return new Object[0];
        }

        public void setParameters(Object[] parameters)
        {
            throw new IllegalStateException("a lifecycle callback has no parameters");
        }

        public Map<String, Object> getContextData()
        {
            return contextData;
        }
    }
}
