/*
 * Keeps a concurrent map from bean class to EJBMetadata for the session beans of EJB modules under
 * one class loader, filled from each module's deployment descriptor. OpenWebBeans then queries it.
 * isManagedBean rejects recorded classes, the type checks read the recorded session type,
 * defineSessionBean turns a recorded class into a WSEjbBean, and getSessionBeanProxy builds that
 * bean's proxy. A class must therefore be recorded before the container processes it.
 */
package org.apache.webbeans.ejb;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.ejb.Remove;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.spi.Bean;
import javax.enterprise.inject.spi.ProcessAnnotatedType;
import javax.enterprise.inject.spi.SessionBeanType;

import com.ibm.ejs.csi.J2EENameImpl;
import com.ibm.etools.commonarchive.EJBJarFile;
import com.ibm.websphere.csi.J2EEName;
import com.ibm.ws.runtime.deploy.DeployedObject;
import com.ibm.ws.runtime.deploy.DeployedObjectEvent;
import com.ibm.ws.webbeans.services.JCDIComponentImpl;

import org.apache.webbeans.config.DefinitionUtil;
import org.apache.webbeans.ejb.common.component.BaseEjbBean;
import org.apache.webbeans.ejb.common.util.EjbDefinitionUtility;
import org.apache.webbeans.ejb.common.util.EjbUtility;
import org.apache.webbeans.ejb.component.WSEjbBean;
import org.apache.webbeans.exception.WebBeansConfigurationException;
import org.apache.webbeans.spi.plugins.AbstractOwbPlugin;
import org.apache.webbeans.spi.plugins.OpenWebBeansEjbPlugin;
import org.eclipse.jst.j2ee.ejb.EJBJar;
import org.eclipse.jst.j2ee.ejb.Session;

/**
 * The OpenWebBeans EJB plugin of this server: it knows the session beans of the EJB modules
 * deployed under its class loader, and makes them CDI beans whose instances come from the EJB
 * container.
 */
public class WSEjbPlugin extends AbstractOwbPlugin implements OpenWebBeansEjbPlugin
{
    /**
     * Keyed by the Class object, so the same class name loaded by another loader is a separate
     * key; recording a class again replaces its metadata.
     */
    private final Map<Class<?>, EJBMetadata> ejbMetadata = new ConcurrentHashMap<Class<?>, EJBMetadata>();

    /**
     * Records the session beans of the EJB module that is starting, from the module's deployment
     * descriptor; their J2EENames come from the JCDI service.
     */
    public void populateEjbMetadata(DeployedObjectEvent doe) throws ClassNotFoundException
    {
        DeployedObject dobj = doe.getDeployedObject();
        // The JCDI service must be registered here; the application and module parts of the
        // module's name become the names passed on.
        J2EEName moduleName = JCDIComponentImpl.getInstance().getJ2EEName(dobj);
        // The module file must be an EJB jar for this cast; replace is true, so entries left from
        // an earlier start of the module are dropped, and the deployed object's own loader loads
        // the classes.
        recordSessionBeans(moduleName.getApplication(), moduleName.getModule(),
                ((EJBJarFile) dobj.getModuleFile()).getDeploymentDescriptor(), true, dobj, dobj.getClassLoader());
    }

    /**
     * Records the session beans of an EJB module. With replace, what was recorded for the module
     * before is dropped first. Without a deployed object, a bean's J2EEName is built from the
     * application and module names.
     */
    public void recordSessionBeans(String appName, String moduleName, EJBJar ejbJar, boolean replace, DeployedObject dobj,
            ClassLoader loader) throws ClassNotFoundException
    {
        if (replace)
        {
            // Only the module part of each J2EEName is compared, so same-named modules of
            // different applications under this plugin are cleared together.
            ejbMetadata.values().removeIf(md -> moduleName.equals(md.getJ2eename().getModule()));
        }
        for (Session session : ejbJar.getSessionBeans())
        {
            // Loaded without initialization; a missing bean class or local interface stops the
            // loop with ClassNotFoundException, and beans recorded before it stay in the map.
            Class<?> beanClass = Class.forName(session.getEjbClassName(), false, loader);
            // Without a deployed object, the name is built from application, module and bean class
            // name, for example early, ejb.jar and the Greeter class name, as EarlyScanTest
            // expects.
            J2EEName j2eeName = dobj == null ? new J2EENameImpl(appName, moduleName, session.getEjbClassName())
                    : JCDIComponentImpl.getInstance().getJ2EENameForEJB(dobj, moduleName, session.getEjbClassName());
            List<Class> locals = new ArrayList<Class>();
            for (String local : session.getBusinessLocals())
            {
                locals.add(Class.forName(local, false, loader));
            }
            List<Method> removeMethods = new ArrayList<Method>();
            for (Method m : beanClass.getMethods())
            {
                if (m.isAnnotationPresent(Remove.class))
                {
                    removeMethods.add(m);
                }
            }
            // The session type text is upper-cased with the root locale, so Stateless becomes
            // STATELESS whatever the default locale; text naming no SessionBeanType constant
            // throws IllegalArgumentException.
            SessionBeanType type = SessionBeanType.valueOf(session.getSessionType().toUpperCase(Locale.ROOT));
            ejbMetadata.put(beanClass, new EJBMetadata(session.getName(), j2eeName, type, session.isLocalBean() || locals.isEmpty(),
                    locals, removeMethods));
        }
    }

    public EJBMetadata getEJBMetadata(Class<?> beanClass)
    {
        return ejbMetadata.get(beanClass);
    }

    public boolean isEJB(String className)
    {
        // A linear search by name over all recorded classes, for callers that hold only a class
        // name.
        for (Class<?> beanClass : ejbMetadata.keySet())
        {
            if (beanClass.getName().equals(className))
            {
                return true;
            }
        }
        return false;
    }

    public boolean noEJBs()
    {
        return ejbMetadata.isEmpty();
    }

    /**
     * A session bean is no managed bean: OpenWebBeans then defines it through this plugin.
     */
    @Override
    public void isManagedBean(Class<?> clazz) throws Exception
    {
        if (isSessionBean(clazz))
        {
            throw new WebBeansConfigurationException(clazz.getName() + " is a session bean");
        }
    }

    @Override
    public boolean isSessionBean(Class<?> clazz)
    {
        return ejbMetadata.containsKey(clazz);
    }

    @Override
    public boolean isStatelessBean(Class<?> clazz)
    {
        return isOfType(clazz, SessionBeanType.STATELESS);
    }

    @Override
    public boolean isStatefulBean(Class<?> clazz)
    {
        return isOfType(clazz, SessionBeanType.STATEFUL);
    }

    @Override
    public boolean isSingletonBean(Class<?> clazz)
    {
        return isOfType(clazz, SessionBeanType.SINGLETON);
    }

    private boolean isOfType(Class<?> clazz, SessionBeanType type)
    {
        EJBMetadata md = ejbMetadata.get(clazz);
        // False both for unrecorded classes and for recorded beans of another type.
        return md != null && md.getSessionBeanType() == type;
    }

    @Override
    public <T> Bean<T> defineSessionBean(Class<T> clazz, ProcessAnnotatedType<T> processAnnotateTypeEvent)
    {
        EJBMetadata md = ejbMetadata.get(clazz);
        if (md == null)
        {
            // Only recorded classes can be defined; any other class is a configuration error.
            throw new WebBeansConfigurationException(clazz.getName() + " is no session bean of this module");
        }
        WSEjbBean<T> bean = new WSEjbBean<T>(clazz, md.getSessionBeanType());
        try
        {
            // setBusinessLocals declares ClassNotFoundException, which is rethrown wrapped so the
            // definition fails as a configuration error.
            bean.setBusinessLocals(md.getBusinessLocals());
        }
        catch (ClassNotFoundException e)
        {
            throw new WebBeansConfigurationException(e);
        }
        // the container builds instances through the bean's @Inject constructor, see WSEjbBean.callConstructor
        DefinitionUtil.addConstructorInjectionPointMetaData(bean, bean.getConstructor());
        EjbDefinitionUtility.defineApiType(bean);
        EjbUtility.fireEvents(clazz, bean, processAnnotateTypeEvent);
        return bean;
    }

    @Override
    public Object getSessionBeanProxy(Bean<?> bean, Class<?> iface, CreationalContext<?> creationalContext)
    {
        // The bean must be a BaseEjbBean, or the cast fails with ClassCastException.
        return EjbDefinitionUtility.defineEjbBeanProxy((BaseEjbBean<?>) bean, iface, creationalContext);
    }
}
