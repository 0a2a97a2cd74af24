/*
 * Static helpers for session EJB beans: computing a bean's API types through EjbBeanCreatorImpl,
 * and building a Javassist proxy that stands for the EJB. defineEjbBeanProxy reuses a proxy class
 * cached per bean and interface by JavassistProxyFactory, and defines one on the first request. It
 * then creates a new instance whose handler carries the bean and creational context, so each call
 * on the proxy reaches EjbBeanProxyHandler. identity formats objects for trace output.
 */
package org.apache.webbeans.ejb.common.util;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import javassist.util.proxy.ProxyFactory;
import javassist.util.proxy.ProxyObject;

import javax.enterprise.context.spi.CreationalContext;

import org.apache.webbeans.ejb.common.component.BaseEjbBean;
import org.apache.webbeans.ejb.common.component.EjbBeanCreatorImpl;
import org.apache.webbeans.ejb.common.proxy.EjbBeanProxyHandler;
import org.apache.webbeans.exception.WebBeansException;
import org.apache.webbeans.logger.WebBeansLogger;
import org.apache.webbeans.proxy.JavassistProxyFactory;
import org.apache.webbeans.util.ClassUtil;

public final class EjbDefinitionUtility
{
    private final static WebBeansLogger logger = WebBeansLogger.getLogger(EjbDefinitionUtility.class);

    private EjbDefinitionUtility()
    {

    }

    /**
     * Define api type of the EJB bean.
     * @param ejbComponent ejb bean component
     */
    public static void defineApiType(BaseEjbBean<?> ejbComponent)
    {
        EjbBeanCreatorImpl<?> creator = new EjbBeanCreatorImpl(ejbComponent);
        creator.defineApiType();
        
    }
    
    /**
     * Creates proxy to EJB.
     * @param bean ejb bean
     * @param iface bean local interface
     * @param creationalContext used to create the instance
     * @return proxy to EJB bean
     * @throws org.apache.webbeans.exception.WebBeansException if any exception occurs
     */
    public static <T> T defineEjbBeanProxy(BaseEjbBean<T> bean, Class<?> iface, CreationalContext<?> creationalContext)
    {
        if (logger.wblWillLogTrace())
        {
            logger.debug("> {0} {1} {2}", bean, iface, creationalContext);
        }

        try
        {
            T proxyInstance = null;
            Class<?> clazz = JavassistProxyFactory.getInstance().getEjbBeanProxyClass(bean, iface);
            // Class generation runs only on a cache miss; later requests for the same bean and
            // interface go straight to instantiation.
            if (clazz == null)
            {
                ProxyFactory factory = new ProxyFactory();
                
                // A LinkedHashSet keeps the interface order stable and drops duplicates, such as
                // iface when it is already one of the business local interfaces.
                Set<Class<?>> ejbInterfaces = new LinkedHashSet<Class<?>>();
                ejbInterfaces.addAll(bean.getBusinessLocalInterfaces());
                // A non-interface iface is left out of the set.
                if (iface.isInterface())
                {
                    ejbInterfaces.add(iface);
                }
                ejbInterfaces.add(Serializable.class);
                
                if (bean.needsBeanLocalViewAddedToTypes())
                {
                    // For a local view the proxy subclasses the bean class, and the class is taken
                    // out of the interface set because a class cannot serve as a proxy interface.
                    factory.setSuperclass(bean.getBeanClass());
                    ejbInterfaces.remove(bean.getBeanClass());
                }

                if (logger.wblWillLogTrace())
                {
                    logger.debug("factory.ejbInterfaces " + ejbInterfaces);
                }

                factory.setInterfaces(ejbInterfaces.toArray(new Class[ejbInterfaces.size()]));
                
                clazz = JavassistProxyFactory.getInstance().defineEjbBeanProxyClass(bean, iface, factory);
                if(logger.wblWillLogTrace())
                {
                    logger.debug("defineEjbBeanProxy clazz: " + clazz);
                }
            }
            proxyInstance = (T) ClassUtil.newInstance(clazz);

            // A new proxy instance is made on each call, even when the class was cached, and each
            // instance gets its own handler bound to this bean and creationalContext.
            EjbBeanProxyHandler handler = new EjbBeanProxyHandler(bean, creationalContext);
            ((ProxyObject) proxyInstance).setHandler(handler);
            
            if(logger.wblWillLogTrace())
            {
                logger.debug("< {0}", identity(proxyInstance));
            }
            
            
            return proxyInstance;
        }
        catch (Exception e)
        {
            // Any failure, whether defining the class, instantiating it or setting the handler,
            // reaches the caller as an unchecked WebBeansException.
            throw new WebBeansException(e);
        }
    }

    /**
     * Returns the string "null" for null, and otherwise the class name, '@' and the hex identity
     * hash; for example, a String whose identity hash is 255 gives "java.lang.String@ff".
     */
    public static String identity(Object x)
    {
        if (x == null)
        {
            return "" + x;
        }

        return x.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(x));
    }

}
