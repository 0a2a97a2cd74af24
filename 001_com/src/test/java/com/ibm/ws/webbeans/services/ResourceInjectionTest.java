/*
 * Checks how Java EE resources reach CDI managed beans through the ResourceInjectionServiceImpl of
 * each module's class loader. One "res" application is deployed before all tests. Its EJB jar
 * holds the Greeter session bean and binds Helper's greeting to "hi", and its WAR binds greeting
 * in its web bindings and Settings' limit to 8; the WAR's CDI lifecycle is started by hand. The
 * tests read greeting and limit back from the fixtures to see which binding was applied: per
 * module, skipped for EJBs, through a fallback name, across modules, or through
 * getResourceReference. Tests that need other bindings deploy applications of their own.
 */
package com.ibm.ws.webbeans.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import javax.annotation.Resource;
import javax.enterprise.inject.spi.Bean;

import org.apache.webbeans.corespi.ServiceLoader;
import org.apache.webbeans.lifecycle.LifecycleFactory;
import org.apache.webbeans.spi.ResourceInjectionService;
import org.apache.webbeans.spi.api.ResourceReference;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ejs.csi.J2EENameImpl;
import com.ibm.ws.exception.RuntimeError;
import com.ibm.ws.metadata.MetaDataException;
import com.ibm.ws.runtime.deploy.DeployedApplication;
import com.ibm.ws.runtime.deploy.DeployedModule;
import com.ibm.ws.runtime.metadata.ComponentMetaData;
import com.ibm.ws.runtime.metadata.ModuleMetaData;
import com.ibm.ws.webbeans.services.fixture.Greeter;
import com.ibm.ws.webbeans.services.fixture.Helper;
import com.ibm.ws.webbeans.services.fixture.Settings;
import com.ibm.ws.webbeans.services.fixture.Tool;

public class ResourceInjectionTest {

    private static TestServer server;
    private static DeployedModule ejb;
    private static DeployedModule war;

    @BeforeClass
    public static void deploy() throws Exception {
        server = new TestServer("APPLICATION_SERVER");
        File ejbJar = server.module("res", "ejb.jar", Greeter.class, Helper.class, Tool.class);
        TestServer.write(ejbJar, "META-INF/beans.xml", "<beans/>");
        TestServer.write(ejbJar, "META-INF/ejb-jar.xml", TestServer.ejbJar(new String[] { "Greeter", Greeter.class.getName(), "Stateless" }));
        // a binding of the EJB comes first and is skipped
        TestServer.write(ejbJar, "META-INF/managed-bean-bnd.txt", Greeter.class.getName() + " env-entry greeting no\n" + Helper.class.getName() + " env-entry greeting hi");
        File webWar = server.module("res", "web.war", Helper.class, Tool.class, Settings.class);
        TestServer.write(webWar, "WEB-INF/beans.xml", "<beans/>");
        TestServer.write(webWar, "WEB-INF/managed-bean-bnd.txt", Settings.class.getName() + " env-entry limit 8");
        // These module-level bindings are the ones a Helper created in the WAR receives, as
        // managedBeansGetTheResourcesOfTheirModulesBindings checks.
        TestServer.write(webWar, "WEB-INF/web-bnd.txt", "env-entry greeting from the web bindings");
        DeployedApplication app = server.deploy("res", ejbJar, webWar);
        ejb = TestServer.module(app, "ejb.jar");
        war = TestServer.module(app, "web.war");
        // Starts the WAR's CDI lifecycle inside the WAR, since in this test server the web
        // module's container is not started otherwise.
        TestServer.in(war, () -> {
            LifecycleFactory.getInstance().getLifecycle().startApplication(null);
            return null;
        });
    }

    /**
     * Casts to the implementation to reach its fallback-name methods, which the
     * ResourceInjectionService interface is not relied on for.
     */
    private static ResourceInjectionServiceImpl injectionService(DeployedModule module) {
        return (ResourceInjectionServiceImpl) ServiceLoader.getService(ResourceInjectionService.class, module.getClassLoader());
    }

    /**
     * Creates the reference inside the given module, so the injection uses that module's bindings;
     * the same class gets "hi" in the EJB jar and the web text in the WAR.
     */
    private static Helper createHelper(DeployedModule module) throws Exception {
        IBMBeanManager bm = server.jcdi.getBeanManager(server.jcdi.getJ2EEName(module));
        Bean<?> bean = bm.resolve(bm.getBeans(Helper.class));
        return (Helper) TestServer.in(module, () -> bm.getReference(bean, Helper.class, bm.createCreationalContext(bean)));
    }

    @Test
    public void managedBeansGetTheResourcesOfTheirModulesBindings() throws Exception {
        Helper helper = createHelper(ejb);
        assertEquals("hi", helper.greeting);
        assertNotNull("CDI injects the @Inject field", helper.tool);
        assertEquals("from the web bindings", createHelper(war).greeting);
    }

    @Test
    public void theEjbsResourcesAreLeftToTheEjbContainer() throws Exception {
        // A Greeter built with new and injected in the EJB module keeps a null greeting, although
        // the bindings name Greeter with "no", because EJB classes are left to the EJB container.
        Greeter greeter = new Greeter();
        TestServer.in(ejb, () -> {
            injectionService(ejb).injectJavaEEResources(greeter);
            return null;
        });
        assertNull(greeter.greeting);
    }

    @Test
    public void aNameBoundTwiceStopsTheModule() throws Exception {
        // Each row pairs a binding keyword with the kind name the error message uses.
        String[][] kinds = { { "ejb-ref", "EJBRef" }, { "resource-ref", "ResourceRef" }, { "resource-env-ref", "ResourceEnvRef" },
                             { "message-destination-ref", "MessageDestinationRef" }, { "env-entry", "EnvEntry" },
                             { "data-source", "DataSourceDefinition" } };
        File[] modules = new File[kinds.length + 1];
        for (int i = 0; i < kinds.length; i++) {
            // Module i gets the same binding line twice, so the name x is bound twice for Helper.
            modules[i] = server.module("twice", "m" + i + ".war", Helper.class);
            TestServer.write(modules[i], "WEB-INF/beans.xml", "<beans/>");
            String line = Helper.class.getName() + " " + kinds[i][0] + " x a\n";
            TestServer.write(modules[i], "WEB-INF/managed-bean-bnd.txt", line + line);
        }
        // bound once for the bean and once for the web module
        modules[kinds.length] = TestServer.write(server.module("twice", "both.war", Helper.class), "WEB-INF/beans.xml", "<beans/>");
        TestServer.write(modules[kinds.length], "WEB-INF/managed-bean-bnd.txt", Helper.class.getName() + " env-entry x a");
        TestServer.write(modules[kinds.length], "WEB-INF/web-bnd.txt", "env-entry x b");

        DeployedApplication app = server.install("twice", modules);
        // The index pairs each module with its kind, so the loop relies on getModules keeping the
        // install order.
        for (int i = 0; i < modules.length; i++) {
            String kind = i < kinds.length ? kinds[i][1] : "EnvEntry";
            try {
                server.appMgr.setState(app.getModules().get(i), "STARTING");
                fail("module " + i + " started");
            } catch (RuntimeError e) {
                // The start fails with a RuntimeError whose cause is a MetaDataException naming
                // the kind and the duplicated name.
                assertTrue(e.getCause() instanceof MetaDataException);
                assertEquals("duplicate binding for " + kind + " names: [x]", e.getCause().getMessage());
            }
        }
    }

    @Test
    public void withoutAComponentNameTheThreadsFallbackNameIsUsed() throws Exception {
        ResourceInjectionServiceImpl injection = injectionService(ejb);
        Helper helper = new Helper();
        // The pushed component has a null J2EE name, so only the fallback name can point the
        // lookup to the EJB module's bindings.
        TestServer.threadContext.beginContext(new ComponentMetaData(null, new ModuleMetaData(null)));
        injection.putFallbackJ2EEName(server.jcdi.getJ2EEName(ejb));
        try {
            injection.injectJavaEEResources(helper);
        } finally {
            // Both the fallback and the context are removed in the finally block so that neither
            // leaks onto later work on this thread.
            injection.removeFallbackJ2EEName();
            TestServer.threadContext.endContext();
        }
        assertEquals("hi", helper.greeting);
    }

    @Test
    public void crossModuleBindingsServeABeanCreatedInAnotherModule() throws Exception {
        assertEquals("hi", helperCreatedInOtherModule("cross", true).greeting);
        // With the property false the other module's bindings are not consulted, so greeting stays
        // null.
        assertNull(helperCreatedInOtherModule("local", false).greeting);
    }

    /** A Helper created in a module without bindings, beside an EJB module that binds its greeting. */
    private static Helper helperCreatedInOtherModule(String appName, boolean crossModule) throws Exception {
        // The property is JVM-wide, so it is set before deploy and cleared in the finally block.
        System.setProperty("com.ibm.ws.webbeans.crossEjbModuleBindings", String.valueOf(crossModule));
        try {
            File bound = server.module(appName, "bound.jar", Helper.class, Tool.class);
            TestServer.write(bound, "META-INF/beans.xml", "<beans/>");
            TestServer.write(bound, "META-INF/ejb-jar.xml", "<ejb-jar/>");
            TestServer.write(bound, "META-INF/managed-bean-bnd.txt", Helper.class.getName() + " env-entry greeting hi");
            // other.jar has no bindings of its own, so any greeting the Helper gets must come from
            // bound.jar.
            File other = TestServer.write(server.module(appName, "other.jar", Tool.class), "META-INF/beans.xml", "<beans/>");
            DeployedApplication app = server.deploy(appName, bound, other);
            DeployedModule module = TestServer.module(app, "other.jar");
            Helper helper = new Helper();
            TestServer.in(module, () -> {
                injectionService(module).injectJavaEEResources(helper);
                return null;
            });
            return helper;
        } finally {
            System.clearProperty("com.ibm.ws.webbeans.crossEjbModuleBindings");
        }
    }

    @Test
    public void aResourceReferenceGivesTheObjectOfTheMatchingTarget() throws Exception {
        // Takes a real @Resource instance from Settings.limit, because a ResourceReference needs
        // one; the same annotation is reused for every lookup below.
        Resource resource = Settings.class.getDeclaredField("limit").getAnnotation(Resource.class);
        ResourceInjectionServiceImpl injection = injectionService(ejb);
        TestServer.in(ejb, () -> {
            // A lookup matches on owner class, name and type: Helper's greeting bound in this EJB
            // module gives "hi".
            assertEquals("hi", injection.getResourceReference(new ResourceReference<String, Resource>(Helper.class, "greeting", String.class, resource)));
            // Settings has no targets in the EJB module: the application's common references have the web module's
            assertEquals(Integer.valueOf(8), injection.getResourceReference(new ResourceReference<Integer, Resource>(Settings.class, "limit", Integer.class, resource)));
            // An unbound name gives null, and so does the bound limit asked for as a String
            // instead of an Integer.
            assertNull(injection.getResourceReference(new ResourceReference<Integer, Resource>(Settings.class, "other", Integer.class, resource)));
            assertNull(injection.getResourceReference(new ResourceReference<String, Resource>(Settings.class, "limit", String.class, resource)));
            return null;
        });
        // a module with no data of its own has the application's common references
        TestServer.threadContext.beginContext(new ComponentMetaData(new J2EENameImpl("res", "gone.jar", null), new ModuleMetaData(null)));
        try {
            assertEquals(Integer.valueOf(8), injection.getResourceReference(new ResourceReference<Integer, Resource>(Settings.class, "limit", Integer.class, resource)));
        } finally {
            TestServer.threadContext.endContext();
        }
    }
}
