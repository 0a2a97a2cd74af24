/*
 * Checks the JCDI component's part in the server lifecycle. It covers service registration, how
 * module, application and server states reach the component, which modules are scanned as bean
 * archives, and when a container is started and forgotten. It also covers the java:comp
 * BeanManager binding and its lookup errors, creational context bookkeeping, J2EE names and
 * localized messages. One server is started for the whole class, and each test installs or deploys
 * its own application under a distinct name. Tests that drive the states themselves use install
 * together with appMgr.setState, while deploy is used where a module that has already started is
 * enough.
 */
package com.ibm.ws.webbeans.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.enterprise.context.spi.Contextual;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.UnsatisfiedResolutionException;
import javax.naming.Reference;
import javax.naming.spi.NamingManager;

import org.apache.webbeans.config.WebBeansFinder;
import org.apache.webbeans.container.BeanManagerImpl;
import org.apache.webbeans.corespi.ServiceLoader;
import org.apache.webbeans.spi.ScannerService;
import org.eclipse.jst.j2ee.commonarchivecore.internal.ModuleFile;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ejs.csi.J2EENameImpl;
import com.ibm.websphere.csi.J2EEName;
import com.ibm.ws.exception.RuntimeError;
import com.ibm.ws.runtime.deploy.DeployedApplication;
import com.ibm.ws.runtime.deploy.DeployedModule;
import com.ibm.ws.runtime.metadata.ComponentMetaData;
import com.ibm.ws.runtime.metadata.ModuleMetaData;
import com.ibm.ws.webbeans.naming.BeanManagerObjectFactory;
import com.ibm.ws.webbeans.services.fixture.Helper;
import com.ibm.ws.webbeans.services.fixture.Tool;
import com.ibm.wsspi.injectionengine.ComponentNameSpaceConfiguration;
import com.ibm.wsspi.injectionengine.InjectionEngineAccessor;
import com.ibm.wsspi.injectionengine.InjectionTarget;
import com.ibm.wsspi.runtime.service.WsServiceRegistry;
import com.ibm.wsspi.webcontainer.metadata.WebModuleMetaData;

public class JCDIComponentImplTest {

    private static TestServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new TestServer("APPLICATION_SERVER");
    }

    /**
     * Names with no component part; a null module gives the application-level name, as in
     * name("names", null).
     */
    private static J2EEName name(String app, String module) {
        return new J2EENameImpl(app, module, null);
    }

    /** A WAR, or an EJB jar without session beans, that is a bean archive. */
    private File beanArchive(String app, String name) throws Exception {
        File module = server.module(app, name, Helper.class, Tool.class);
        // The beans.xml location is chosen by the name's suffix alone. Any name not ending in .war
        // is packaged as an EJB jar with an empty ejb-jar.xml.
        if (name.endsWith(".war")) {
            return TestServer.write(module, "WEB-INF/beans.xml", "<beans/>");
        }
        // write returns the module file, so the two writes chain on the same file.
        return TestServer.write(TestServer.write(module, "META-INF/beans.xml", "<beans/>"), "META-INF/ejb-jar.xml", "<ejb-jar/>");
    }

    @Test
    public void startRegistersWithTheServer() throws Exception {
        assertSame(server.jcdi, JCDIComponentImpl.getInstance());
        // The same component object is returned by getInstance and by the service registry.
        assertSame(server.jcdi, WsServiceRegistry.getService(this, JCDIService.class));

        // the application manager tells the component of deployments
        DeployedApplication app = server.install("startup", beanArchive("startup", "ejb.jar"));
        // Moving only the module to STARTING is enough for the component to mark it JCDI enabled.
        server.appMgr.setState(TestServer.module(app, "ejb.jar"), "STARTING");
        assertTrue(server.jcdi.isJCDIEnabled(name("startup", "ejb.jar")));

        // the injection engine hands @Inject members to the component's processor
        ComponentNameSpaceConfiguration compNS = new ComponentNameSpaceConfiguration("startup", name("startup", "ejb.jar"));
        compNS.setInjectionClasses(Arrays.<Class<?>>asList(Helper.class));
        HashMap<Class<?>, InjectionTarget[]> targets = new HashMap<Class<?>, InjectionTarget[]>();
        // The engine fills targets, keyed by class, with the injection targets it finds on Helper.
        InjectionEngineAccessor.getInstance().processInjectionMetaData(targets, compNS);
        boolean injectBinding = false;
        for (InjectionTarget t : targets.get(Helper.class)) {
            // Any one target suffices: the flag is OR-ed over all of Helper's targets, looking for
            // the member tool bound by InjectInjectionBinding.
            injectBinding |= t.getMember().getName().equals("tool") && t.getInjectionBinding() instanceof InjectInjectionBinding;
        }
        assertTrue(injectBinding);

        // the server's state reaches it
        assertFalse(server.jcdi.hasApplicationServerStarted());
        server.server.setState("STARTED");
        assertTrue(server.jcdi.hasApplicationServerStarted());
    }

    @Test
    public void scanningDecidesTheBeanArchives() throws Exception {
        File ejb = beanArchive("scan", "ejb.jar");
        File war = beanArchive("scan", "web.war");
        // The two plain modules have no beans.xml, so they are not bean archives even though they
        // hold the same classes.
        File plainWar = server.module("scan", "plain.war", Tool.class);
        File plain = server.module("scan", "plain.jar", Tool.class);
        DeployedApplication app = server.install("scan", ejb, war, plainWar, plain);
        server.start(app);

        assertTrue(server.jcdi.isJCDIEnabled(name("scan", "ejb.jar")));
        assertTrue(server.jcdi.isJCDIEnabled(name("scan", "web.war")));
        assertFalse(server.jcdi.isJCDIEnabled(name("scan", "plain.war")));
        assertFalse(server.jcdi.isJCDIEnabled(name("scan", "plain.jar")));
        // The same question can be asked with a DeployedModule as well as with a J2EE name.
        assertTrue(server.jcdi.isJCDIEnabled(TestServer.module(app, "ejb.jar")));
        assertFalse(server.jcdi.isJCDIEnabled(TestServer.module(app, "plain.jar")));

        // what the scanner holds is what the container of the class loader deploys
        ScannerService scanner = ServiceLoader.getService(ScannerService.class, TestServer.module(app, "web.war").getClassLoader());
        assertEquals(new java.util.HashSet<Class<?>>(Arrays.<Class<?>>asList(Helper.class, Tool.class)), scanner.getBeanClasses());
        assertEquals(new File(war, "WEB-INF/beans.xml").toURI().toURL(), scanner.getBeanXmls().iterator().next());

        WebModuleBDATracker tracker = JCDIComponentImpl.getWebModuleBDATracker();
        // The tracker answers with Boolean objects, TRUE for the WAR with beans.xml and FALSE for
        // the plain one.
        assertEquals(Boolean.TRUE, tracker.isWebModuleBDA((WebModuleMetaData) TestServer.module(app, "web.war").getMetaData()));
        assertEquals(Boolean.FALSE, tracker.isWebModuleBDA((WebModuleMetaData) TestServer.module(app, "plain.war").getMetaData()));

        // a system application is not scanned
        File system = TestServer.write(server.module("systemApps/admin", "ejb.jar", Tool.class), "META-INF/beans.xml", "<beans/>");
        DeployedApplication systemApp = server.deploy("admin", system);
        assertFalse(server.jcdi.isJCDIEnabled(TestServer.module(systemApp, "ejb.jar")));
    }

    @Test
    public void theApplicationStartStartsTheContainer() throws Exception {
        DeployedApplication app = server.install("container", beanArchive("container", "ejb.jar"));
        server.appMgr.setState(app, "STARTING");
        DeployedModule ejb = TestServer.module(app, "ejb.jar");
        server.appMgr.setState(ejb, "STARTING");
        server.appMgr.setState(ejb, "STARTED");
        // The module reaching STARTED is not enough; the container starts only when the whole
        // application reaches STARTED.
        assertNull("no container yet", server.jcdi.getBeanManager(name("container", "ejb.jar")));

        server.appMgr.setState(app, "STARTED");
        IBMBeanManager manager = server.jcdi.getBeanManager(name("container", "ejb.jar"));
        assertNotNull(manager);
        // The manager can be found by the module's class loader as well as by its name, and both
        // give the same object.
        assertSame(manager, server.jcdi.getBeanManager(ejb.getClassLoader()));
        assertEquals(Helper.class, manager.resolve(manager.getBeans(Helper.class)).getBeanClass());
    }

    @Test
    public void stoppedAndDestroyedModulesAreForgotten() throws Exception {
        DeployedApplication app = server.deploy("stopping", beanArchive("stopping", "ejb.jar"));
        DeployedModule ejb = TestServer.module(app, "ejb.jar");
        // The loader is captured before stopping because the test later checks, with the loader,
        // that the container is gone.
        ClassLoader loader = ejb.getClassLoader();
        assertNotNull(server.jcdi.getBeanManager(name("stopping", "ejb.jar")));

        // Stopping one module disables it and drops its manager while the application is still
        // running.
        server.appMgr.setState(ejb, "STOPPED");
        assertFalse(server.jcdi.isJCDIEnabled(name("stopping", "ejb.jar")));
        assertNull(server.jcdi.getBeanManager(name("stopping", "ejb.jar")));

        server.appMgr.setState(app, "STOPPED");
        server.appMgr.setState(app, "DESTROYED");
        assertNull("the container is stopped",
                   WebBeansFinder.getExistingSingletonInstance(BeanManagerImpl.class.getName(), loader));
        // After DESTROYED the BeanManagerImpl singleton for the loader is gone, and the
        // application is no longer marked as scanned.
        assertFalse(ScannerServiceImpl.isScanned(name("stopping", null), loader));
    }

    @Test
    public void javaCompBeanManagerIsTheModulesManager() throws Exception {
        DeployedApplication app = server.deploy("naming", beanArchive("naming", "ejb.jar"));
        DeployedModule ejb = TestServer.module(app, "ejb.jar");
        Object manager = TestServer.in(ejb, () -> {
            // The java:comp entry is a JNDI Reference; NamingManager resolves it through its
            // factory, and the object it gives must be the module's own manager.
            Reference ref = (Reference) TestServer.threadContext.getComponentMetaData().getJavaComp().get("BeanManager");
            return NamingManager.getObjectInstance(ref, null, null, null);
        });
        assertSame(server.jcdi.getBeanManager(name("naming", "ejb.jar")), manager);

        // a client container gets no binding
        ModuleMetaData clientModule = new ModuleMetaData(name("naming", "client.jar"));
        ComponentMetaData client = new ComponentMetaData(new J2EENameImpl("naming", "client.jar", "Main"), clientModule);
        ComponentNameSpaceConfiguration compNS = new ComponentNameSpaceConfiguration("Main", client.getJ2EEName());
        // A client-container component goes through the same injection engine but gets no
        // BeanManager binding, so its java:comp stays empty.
        compNS.setClientContainer(true);
        InjectionEngineAccessor.getInstance().createInjectionMetaData(compNS, client);
        assertTrue(client.getJavaComp().isEmpty());
    }

    @Test
    public void beanManagerLookupFailuresSayWhy() throws Exception {
        DeployedApplication app = server.deploy("lookup", beanArchive("lookup", "web.war"), server.module("lookup", "plain.jar", Tool.class));
        // This call runs outside TestServer.in, so no component context is on the thread.
        assertEquals("The server cannot locate the CDI BeanManager in the component environment because a component "
                     + "context does not exist on the thread.", lookupFailure());
        // plain.jar has no beans.xml, so the lookup reports a module that is not CDI enabled.
        assertEquals("The plain.jar module in the lookup application is not CDI enabled. The CDI BeanManager is not "
                     + "available for applications that are not CDI enabled.",
                     TestServer.in(TestServer.module(app, "plain.jar"), JCDIComponentImplTest::lookupFailure));
        // the web container has not started the web module's container
        assertEquals("The server cannot locate the CDI BeanManager for the web.war module in the lookup application.",
                     TestServer.in(TestServer.module(app, "web.war"), JCDIComponentImplTest::lookupFailure));
    }

    /**
     * Asks BeanManagerObjectFactory for a manager with all-null arguments and returns the message
     * of the UnsatisfiedResolutionException it throws. fail throws if a manager is found, so the
     * return null is only there for the compiler. Exceptions of other types pass through to the
     * caller, and JCDIDisabledTest reuses this method.
     */
    static String lookupFailure() throws Exception {
        try {
            new BeanManagerObjectFactory().getObjectInstance(null, null, null, null);
            fail("a BeanManager was found");
            return null;
        } catch (UnsatisfiedResolutionException e) {
            return e.getMessage();
        }
    }

    @Test
    public void creationalContextsAreReleasedOnce() {
        // A one-element array lets the anonymous context count its release calls.
        int[] released = new int[1];
        CreationalContext<Object> cc = new CreationalContext<Object>() {
            public void push(Object incompleteInstance) {
            }

            public void release() {
                released[0]++;
            }
        };
        Object instance = new Object();
        server.jcdi.storeCreationalContext(instance, cc);
        assertSame(cc, server.jcdi.getCreationalContext(instance));
        server.jcdi.releaseCreationalContext(instance);
        // The second release finds no stored context, so the count stays at 1 and nothing is
        // returned afterwards.
        server.jcdi.releaseCreationalContext(instance);
        assertEquals(1, released[0]);
        assertNull(server.jcdi.getCreationalContext(instance));
    }

    @Test
    public void j2eeNamesOfApplicationsModulesAndEjbs() throws Exception {
        DeployedApplication app = server.install("names", server.module("names", "ejb.jar", Tool.class));
        DeployedModule module = TestServer.module(app, "ejb.jar");
        assertEquals(name("names", null), server.jcdi.getJ2EEName(app));
        assertEquals(name("names", "ejb.jar"), server.jcdi.getJ2EEName(module));
        // The EJB name takes its application from the module and its module and bean class from
        // the arguments.
        assertEquals(new J2EENameImpl("names", "other.jar", "a.Bean"), server.jcdi.getJ2EENameForEJB(module, "other.jar", "a.Bean"));

        // without metadata the names are built from the deployed objects' names
        DeployedApplication bare = new DeployedApplication((org.eclipse.jst.j2ee.commonarchivecore.internal.EARFile) app.getModuleFile(), null, null);
        ModuleFile file = module.getModuleFile();
        DeployedModule bareModule = new DeployedModule(file, null, null, null, bare);
        assertEquals(name("names", null), server.jcdi.getJ2EEName(bare));
        assertEquals(name("names", "ejb.jar"), server.jcdi.getJ2EEName(bareModule));
    }

    @Test
    public void errorsPrintTheBundleTextOfTheDefaultLocale() throws Exception {
        // Two bindings of the same env-entry greeting for Helper make the web module fail to
        // start.
        File war = TestServer.write(beanArchive("messages", "web.war"), "WEB-INF/managed-bean-bnd.txt",
                                    Helper.class.getName() + " env-entry greeting a\n" + Helper.class.getName() + " env-entry greeting b\n");
        DeployedApplication app = server.install("messages", war);
        Locale original = Locale.getDefault();
        // The default locale is JVM-wide, so it is restored in the finally block whatever the
        // outcome.
        Locale.setDefault(Locale.GERMAN);
        try {
            String errors = TestServer.stderr(() -> {
                try {
                    server.appMgr.setState(TestServer.module(app, "web.war"), "STARTING");
                    fail("the module started");
                } catch (RuntimeError expected) {
                }
            });
            // The printed error uses the German bundle text of the default locale, with the
            // duplicate names filled in.
            assertTrue(errors, errors.contains("CWOWB0103E: Während der Verarbeitung der Konfiguration ist ein Fehler aufgetreten: "
                                               + "duplicate binding for EnvEntry names: [greeting]"));
        } finally {
            Locale.setDefault(original);
        }
        // Every bundle class is built for each listed suffix and checked key by key.
        for (String suffix : "cs de en es fr hu it ja ko pl pt pt_BR ro ru zh zh_TW".split(" ")) {
            ResourceBundle bundle = (ResourceBundle) Class.forName("com.ibm.ws.webbeans.resources.jcdi_" + suffix).getConstructor().newInstance();
            for (String key : bundle.keySet()) {
                String text = bundle.getString(key);
                String shown = MessageFormat.format(text, "<0>", "<1>");
                // A placeholder must show up after formatting exactly when the text has it. For "x
                // {0}" both sides are "true false". A text like "l'{0}" gives "true false" against
                // "false false", because MessageFormat reads the quote as the start of literal
                // text.
                assertEquals(suffix + " " + text, text.contains("{0}") + " " + text.contains("{1}"), shown.contains("<0>") + " " + shown.contains("<1>"));
            }
        }
    }
}
