/*
 * Acts as the server around the JCDI component: it registers the server's services and starts the
 * component. It installs one application from the folder arguments and moves the application and
 * each module through their states. It then starts the container of each web bean archive and
 * prints each module's CDI status and bean classes. It runs each Class#method argument on the
 * first module with a bean of that class, then stops and destroys everything in reverse.
 */
package examples;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.inject.spi.Bean;
import javax.enterprise.inject.spi.BeanManager;
import javax.enterprise.inject.Any;
import javax.enterprise.util.AnnotationLiteral;
import javax.naming.Reference;
import javax.naming.spi.NamingManager;

import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.ws.exception.RuntimeError;
import com.ibm.ws.runtime.deploy.DeployedApplication;
import com.ibm.ws.runtime.deploy.DeployedModule;
import com.ibm.ws.runtime.metadata.ModuleMetaData;
import com.ibm.ws.runtime.service.ApplicationMgr;
import com.ibm.ws.runtime.service.EJBContainer;
import com.ibm.ws.runtime.service.Server;
import com.ibm.ws.threadContext.ComponentMetaDataAccessorImpl;
import com.ibm.ws.webbeans.naming.BeanManagerObjectFactory;
import com.ibm.ws.webbeans.services.JCDIComponentImpl;
import com.ibm.wsspi.runtime.service.WsServiceRegistry;

import org.apache.webbeans.lifecycle.LifecycleFactory;

/**
 * Plays the server's part for the JCDI component: it starts the component, deploys one
 * application made of the module folders given as arguments, shows what the component made of
 * each module, calls the no-argument method of each Class#method argument on that class's bean,
 * and ends by stopping and destroying the application.
 */
public class ServerExample
{
    /** OpenWebBeans logs its warnings and errors only. */
    private static final Logger owbLogger = Logger.getLogger("org.apache.webbeans");

    private static final ComponentMetaDataAccessorImpl threadContext = ComponentMetaDataAccessorImpl.getComponentMetaDataAccessor();

    public static void main(String[] args) throws Exception
    {
        // An argument with # is a call, such as sample.ejb.GreeterBean#greet; any other is a
        // module folder.
        List<File> folders = new ArrayList<File>();
        List<String> calls = new ArrayList<String>();
        for (String arg : args)
        {
            if (arg.contains("#"))
            {
                calls.add(arg);
            }
            else
            {
                folders.add(new File(arg));
            }
        }
        // Set before the component starts, so its startup output below WARNING is dropped.
        owbLogger.setLevel(Level.WARNING);
        // the server's services, then the JCDI component
        AdminServiceFactory.setAdminService(new AdminService(System.getProperty("server.type", "APPLICATION_SERVER")));
        ApplicationMgr appMgr = new ApplicationMgr();
        Server server = new Server();
        WsServiceRegistry.addService(appMgr, ApplicationMgr.class);
        WsServiceRegistry.addService(server, Server.class);
        WsServiceRegistry.addService(new EJBContainer(), EJBContainer.class);
        JCDIComponentImpl jcdi = new JCDIComponentImpl();
        jcdi.initialize(null);
        jcdi.start();

        // The application is named after the first folder's parent: examples/sample/sample-web.war
        // gives sample; with no folder argument get(0) throws IndexOutOfBoundsException.
        DeployedApplication app = appMgr.install(folders.get(0).getAbsoluteFile().getParentFile().getName(), folders);
        appMgr.setState(app, "STARTING");
        List<DeployedModule> started = new ArrayList<DeployedModule>();
        for (DeployedModule module : app.getModules())
        {
            // A module whose STARTING raises RuntimeError is reported and left out of started, so
            // every later step, including stop and destroy, skips it.
            try
            {
                appMgr.setState(module, "STARTING");
                started.add(module);
            }
            catch (RuntimeError e)
            {
                System.out.println(module.getName() + " refused: " + e.getCause().getMessage());
            }
        }
        // No module becomes STARTED until all are STARTING.
        for (DeployedModule module : started)
        {
            appMgr.setState(module, "STARTED");
        }
        appMgr.setState(app, "STARTED");
        server.setState("STARTED");

        // the web container starts the container of each web module that is a bean archive
        List<DeployedModule> webBDAs = new ArrayList<DeployedModule>();
        for (DeployedModule module : started)
        {
            // Only .war modules the component calls enabled get a started lifecycle; webBDAs
            // records them so the same modules are stopped later.
            if (module.getModuleFile().isWARFile() && jcdi.isJCDIEnabled(module))
            {
                runIn(module, () -> {
                    LifecycleFactory.getInstance().getLifecycle().startApplication(null);
                    return null;
                });
                webBDAs.add(module);
            }
        }

        try
        {
            // Called before any runIn, so no component is on the thread; whatever it throws is
            // printed, and a normal return prints nothing.
            new BeanManagerObjectFactory().getObjectInstance(null, null, null, null);
        }
        catch (Exception e)
        {
            System.out.println("BeanManager with no component on the thread: " + e.getMessage());
        }
        for (DeployedModule module : started)
        {
            System.out.println(module.getName() + " CDI-enabled: " + jcdi.isJCDIEnabled(module));
            runIn(module, () -> {
                try
                {
                    BeanManager bm = lookupBeanManager();
                    Set<String> beanClasses = new TreeSet<String>();
                    // The @Any literal matches every bean; only classes loaded by this module's
                    // own loader are kept, and the TreeSet sorts and removes duplicate names.
                    for (Bean<?> bean : bm.getBeans(Object.class, new AnnotationLiteral<Any>() {}))
                    {
                        if (bean.getBeanClass().getClassLoader() == module.getClassLoader())
                        {
                            beanClasses.add(bean.getBeanClass().getName());
                        }
                    }
                    System.out.println("  beans: " + beanClasses);
                }
                catch (Exception e)
                {
                    // A failed lookup, such as nothing bound under BeanManager, is printed for
                    // this module and the loop goes on.
                    System.out.println("  java:comp/BeanManager: " + e.getMessage());
                }
                return null;
            });
        }

        for (String call : calls)
        {
            // sample.ejb.GreeterBean#greet splits into the class sample.ejb.GreeterBean and the
            // method greet; only the first # divides.
            String className = call.substring(0, call.indexOf('#'));
            String methodName = call.substring(call.indexOf('#') + 1);
            String result = "no bean of that class";
            for (DeployedModule module : started)
            {
                BeanManager bm = jcdi.getBeanManager(jcdi.getJ2EEName(module));
                // Modules without a bean manager are skipped before loading; a class the loader
                // cannot find gives null and the module is skipped too.
                Class<?> c = bm == null ? null : loadOrNull(className, module.getClassLoader());
                if (c != null && !bm.getBeans(c).isEmpty())
                {
                    result = String.valueOf(runIn(module, () -> {
                        // getMethod finds only a public method with no parameters; String.valueOf
                        // prints a null result as null.
                        Bean<?> bean = bm.resolve(bm.getBeans(c));
                        Object reference = bm.getReference(bean, c, bm.createCreationalContext(bean));
                        Method m = c.getMethod(methodName);
                        return m.invoke(reference);
                    }));
                    break;
                }
            }
            System.out.println(call + " -> " + result);
        }

        // stop and destroy the application
        for (DeployedModule module : webBDAs)
        {
            // Each web archive's lifecycle is stopped before any state change, the reverse of
            // start.
            runIn(module, () -> {
                LifecycleFactory.getInstance().getLifecycle().stopApplication(null);
                return null;
            });
        }
        for (DeployedModule module : started)
        {
            // Modules stop before the application, and the application is destroyed before its
            // modules, as in TestServer.stopAndDestroy.
            appMgr.setState(module, "STOPPED");
        }
        appMgr.setState(app, "STOPPED");
        appMgr.setState(app, "DESTROYED");
        for (DeployedModule module : started)
        {
            appMgr.setState(module, "DESTROYED");
        }
        System.out.println("application " + app.getName() + " destroyed");
    }

    private static BeanManager lookupBeanManager() throws Exception
    {
        // Reads the BeanManager entry of the component that runIn put on the thread, so it needs
        // runIn around it; the entry must be a Reference, which NamingManager turns into the
        // object through its factory.
        Reference ref = (Reference) threadContext.getComponentMetaData().getJavaComp().get("BeanManager");
        if (ref == null)
        {
            throw new IllegalStateException("nothing is bound to java:comp/BeanManager");
        }
        return (BeanManager) NamingManager.getObjectInstance(ref, null, null, null);
    }

    private static Class<?> loadOrNull(String className, ClassLoader loader)
    {
        try
        {
            // Passing false leaves the class uninitialized, so loading it to test for beans runs
            // none of its static code.
            return Class.forName(className, false, loader);
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }
    }

    /** Runs work as the module's first component does: on its class loader, with it on the thread. */
    private static <T> T runIn(DeployedModule module, java.util.concurrent.Callable<T> work) throws Exception
    {
        // Same steps as TestServer.in; get(0) requires the module to have one component.
        ClassLoader original = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(module.getClassLoader());
        threadContext.beginContext(((ModuleMetaData) module.getMetaData()).getComponentMetaDatas().get(0));
        try
        {
            return work.call();
        }
        finally
        {
            threadContext.endContext();
            Thread.currentThread().setContextClassLoader(original);
        }
    }
}
