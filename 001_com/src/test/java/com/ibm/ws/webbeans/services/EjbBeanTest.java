/*
 * Checks how the session beans of an EJB module become CDI beans, using one "shop" application
 * deployed before all tests, whose ejb.jar holds the fixture classes. The server, the module and
 * its bean manager are kept in static fields and shared by every test. The helpers bean and
 * reference resolve beans and contextual references, and calls that need the module on the thread
 * run inside TestServer.in. The tests cover the EJB plugin's metadata, the proxies it hands out,
 * instance creation through constructor injection, failure reporting, creational context ownership
 * and the removal of stateful beans.
 */
package com.ibm.ws.webbeans.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import javassist.util.proxy.ProxyObject;

import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.spi.Bean;
import javax.enterprise.inject.spi.SessionBeanType;

import org.apache.webbeans.annotation.ApplicationScopeLiteral;
import org.apache.webbeans.config.WebBeansFinder;
import org.apache.webbeans.ejb.EJBMetadata;
import org.apache.webbeans.ejb.WSEjbPlugin;
import org.apache.webbeans.ejb.component.WSEjbBean;
import org.apache.webbeans.plugins.PluginLoader;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ejs.csi.J2EENameImpl;
import com.ibm.ws.runtime.deploy.DeployedApplication;
import com.ibm.ws.runtime.deploy.DeployedModule;
import com.ibm.ws.webbeans.services.fixture.Basket;
import com.ibm.ws.webbeans.services.fixture.Broken;
import com.ibm.ws.webbeans.services.fixture.Cart;
import com.ibm.ws.webbeans.services.fixture.Greeter;
import com.ibm.ws.webbeans.services.fixture.Helper;
import com.ibm.ws.webbeans.services.fixture.Ordering;
import com.ibm.ws.webbeans.services.fixture.OrderingBean;
import com.ibm.ws.webbeans.services.fixture.Tool;

public class EjbBeanTest {

    /**
     * Set once in deploy and shared by all tests, so no test may stop the shop application; a test
     * that needs to stop one deploys its own under another name.
     */
    private static TestServer server;
    private static DeployedModule ejb;
    private static IBMBeanManager bm;

    @BeforeClass
    public static void deploy() throws Exception {
        server = new TestServer("APPLICATION_SERVER");
        DeployedApplication app = server.deploy("shop", ejbJar("shop"));
        ejb = TestServer.module(app, "ejb.jar");
        // The manager is looked up by the module's J2EE name, which deploy has already started.
        bm = server.jcdi.getBeanManager(server.jcdi.getJ2EEName(ejb));
    }

    /**
     * Builds the shop module, or another application's copy of it, from the fixture classes.
     * Helper and Tool are packaged but not declared as EJBs, so only the five rows of ejb-jar.xml
     * become session beans.
     */
    private static File ejbJar(String app) throws Exception {
        File module = server.module(app, "ejb.jar", Greeter.class, Cart.class, Basket.class, Ordering.class, OrderingBean.class,
                                    Broken.class, Helper.class, Tool.class);
        TestServer.write(module, "META-INF/beans.xml", "<beans/>");
        // Gives Helper an env-entry greeting of "hi", which aCallReachesAContainerInstance reads
        // from the Helper made by Greeter's @Inject constructor.
        TestServer.write(module, "META-INF/managed-bean-bnd.txt", Helper.class.getName() + " env-entry greeting hi");
        // Each row is the EJB name, the bean class, the session type and an optional business
        // interface. Ordering is the only row with an interface.
        return TestServer.write(module, "META-INF/ejb-jar.xml", TestServer.ejbJar(
                new String[] { "Greeter", Greeter.class.getName(), "Stateless" },
                new String[] { "Cart", Cart.class.getName(), "Stateful" },
                new String[] { "Basket", Basket.class.getName(), "Stateful" },
                new String[] { "Ordering", OrderingBean.class.getName(), "Stateless", Ordering.class.getName() },
                new String[] { "Broken", Broken.class.getName(), "Stateless" }));
    }

    /**
     * The cast is checked against WSEjbBean at run time, so a type that resolves to a plain
     * managed bean, such as Helper, fails here with ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private static <T> WSEjbBean<T> bean(Class<T> type) {
        return (WSEjbBean<T>) bm.resolve(bm.getBeans(type));
    }

    /**
     * Only the getReference call runs inside the module. type.cast then checks that the returned
     * proxy is assignable to the requested type.
     */
    private static <T> T reference(Class<T> type) throws Exception {
        Bean<?> bean = bm.resolve(bm.getBeans(type));
        return type.cast(TestServer.in(ejb, () -> bm.getReference(bean, type, bm.createCreationalContext(bean))));
    }

    @Test
    public void theModuleStartRecordsItsSessionBeans() throws Exception {
        // The PluginLoader singleton is keyed by the module's class loader, so this is the EJB
        // plugin of the shop module's container.
        WSEjbPlugin plugin = (WSEjbPlugin) ((PluginLoader) WebBeansFinder.getSingletonInstance(
                PluginLoader.class.getName(), ejb.getClassLoader())).getEjbPlugin();
        EJBMetadata cart = plugin.getEJBMetadata(Cart.class);
        assertEquals("Cart", cart.getName());
        assertEquals(new J2EENameImpl("shop", "ejb.jar", Cart.class.getName()), cart.getJ2eename());
        assertTrue(cart.hasLocalView());
        // Only checkout is declared as a remove method of Cart.
        assertEquals(Arrays.asList(Cart.class.getMethod("checkout")), cart.getRemoveMethods());
        // OrderingBean is exposed through its Ordering interface only, so it has no no-interface
        // local view.
        assertFalse(plugin.getEJBMetadata(OrderingBean.class).hasLocalView());
        assertTrue(plugin.isStatefulBean(Cart.class));
        assertTrue(plugin.isStatelessBean(Greeter.class));
        assertFalse(plugin.isSessionBean(Helper.class));
    }

    @Test
    public void sessionBeansBecomeCdiBeans() throws Exception {
        assertEquals(SessionBeanType.STATELESS, bean(Greeter.class).getEjbType());
        assertEquals(SessionBeanType.STATEFUL, bean(Cart.class).getEjbType());
        Greeter greeter = reference(Greeter.class);
        // Greeter declares no interface, so its reference is a javassist proxy of the bean class
        // itself.
        assertTrue("a proxy of the no-interface view", greeter instanceof ProxyObject);

        Bean<?> ordering = bm.resolve(bm.getBeans(Ordering.class));
        assertTrue(ordering.getTypes().contains(Ordering.class));
        // The bean's types hold the business interface but not the implementation class, so the
        // bean can be injected only as Ordering.
        assertFalse(ordering.getTypes().contains(OrderingBean.class));
        Ordering proxy = reference(Ordering.class);
        assertFalse("a proxy of the interface only", proxy instanceof OrderingBean);
        assertEquals("defined beside its interface", Ordering.class.getPackageName(), proxy.getClass().getPackageName());
        // The proxied call must run inside the module; it reaches a bean instance and returns that
        // instance's value.
        assertEquals(1, (int) TestServer.in(ejb, proxy::next));
    }

    @Test
    public void aCallReachesAContainerInstance() throws Exception {
        Greeter proxy = reference(Greeter.class);
        // self runs on the instance the call reached, so it returns the container's instance
        // rather than the proxy.
        Greeter instance = (Greeter) TestServer.in(ejb, proxy::self);
        assertFalse(instance instanceof ProxyObject);
        assertEquals("built through the @Inject constructor", "hi", instance.helper.greeting);
        // The JCDI component keeps a creational context for every container instance it builds.
        assertNotNull(server.jcdi.getCreationalContext(instance));
    }

    @Test
    public void aFailingContainerCallReportsAndFailsTheCreation() throws Exception {
        WSEjbBean<Broken> broken = bean(Broken.class);
        // The failure is both thrown and printed; the printed CWOWB0102E line carries the bean's
        // J2EE name, starting with "shop#ejb.jar#".
        String errors = TestServer.stderr(() -> assertEquals("no instance of Broken", failure(broken).getMessage()));
        assertTrue(errors, errors.contains("CWOWB0102E: A JCDI error has occurred: cannot create an instance of shop#ejb.jar#"));
        // a bean without metadata fails with its own error, and the thread's creational contexts stay paired
        WSEjbBean<Tool> tool = TestServer.in(ejb, () -> new WSEjbBean<Tool>(Tool.class, SessionBeanType.STATELESS));
        tool.setImplScopeType(new ApplicationScopeLiteral());
        assertTrue(failure(tool) instanceof NullPointerException);
    }

    /**
     * Returns the RuntimeException thrown by create. If create returns an instance, the test fails
     * instead.
     */
    private static <T> Exception failure(WSEjbBean<T> bean) throws Exception {
        try {
            TestServer.in(ejb, () -> bean.create(bm.createCreationalContext(bean)));
        } catch (RuntimeException e) {
            return e;
        }
        throw new AssertionError("an instance was given");
    }

    /** An instance made by constructor injection while the bean is the one contextually injected on the thread. */
    private static Object newInstanceWhileInjecting(Class<?> type) throws Exception {
        WSEjbBean<?> bean = bean(type);
        return TestServer.in(ejb, () -> {
            // Marks the bean, with a fresh creational context, as the one being injected on this
            // thread. The finally block clears it so that no later call on the same thread sees
            // it.
            WSEjbBean.setThreadLocal(bean, bm.createCreationalContext(bean));
            try {
                return server.jcdi.newInstanceWithConstructorInjection(type);
            } finally {
                WSEjbBean.unsetThreadLocal(bean, null);
            }
        });
    }

    @Test
    public void onlyAStatefulBeanReusesTheThreadsCreationalContext() throws Exception {
        Object reused = newInstanceWhileInjecting(Basket.class);
        assertTrue(reused instanceof Basket);
        // Basket is stateful, so its instance shares the owner's context from the thread, and the
        // component stores no context for it.
        assertNull("the thread's context is the owner's", server.jcdi.getCreationalContext(reused));
        Object created = newInstanceWhileInjecting(Greeter.class);
        assertNotNull("a stateless bean gets a context of its own", server.jcdi.getCreationalContext(created));
    }

    @Test
    public void withoutABeanTheNoArgumentConstructorIsUsed() throws Exception {
        // No bean is set on the thread, so Tool is built with its no-argument constructor and gets
        // no stored creational context.
        Object tool = TestServer.in(ejb, () -> server.jcdi.newInstanceWithConstructorInjection(Tool.class));
        assertTrue(tool instanceof Tool);
        assertNull(server.jcdi.getCreationalContext(tool));
        // no bean manager for the thread's class loader
        Greeter greeter = (Greeter) server.jcdi.newInstanceWithConstructorInjection(Greeter.class);
        assertNull(greeter.helper);
    }

    @Test
    public void aDependentStatefulBeanIsRemovedThroughItsProxy() throws Exception {
        WSEjbBean<Cart> cart = bean(Cart.class);
        CreationalContext<Cart> cc = bm.createCreationalContext(cart);
        // The reference is created with cc, a context this test keeps, so destroy can later be
        // given the same context.
        Cart proxy = (Cart) TestServer.in(ejb, () -> bm.getReference(cart, Cart.class, cc));
        assertEquals(1, (int) TestServer.in(ejb, proxy::add));
        // The counters are static and shared with the other tests, so they are read just before
        // destroy and compared by difference.
        int removed = Cart.removed.get();
        int helpers = Helper.destroyed.get();
        TestServer.in(ejb, () -> {
            cart.destroy(proxy, cc);
            return null;
        });
        assertEquals(removed + 1, Cart.removed.get());
        assertEquals("what its constructor injection made is released", helpers + 1, Helper.destroyed.get());
    }

    @Test
    public void aScopedStatefulBeanIsRemovedWithItsContext() throws Exception {
        // A separate application is used because stopping it must not touch the shared shop
        // deployment.
        DeployedApplication app = server.deploy("scoped", ejbJar("scoped"));
        DeployedModule module = TestServer.module(app, "ejb.jar");
        IBMBeanManager manager = server.jcdi.getBeanManager(server.jcdi.getJ2EEName(module));
        Bean<?> bean = manager.resolve(manager.getBeans(Basket.class));
        Basket basket = (Basket) TestServer.in(module, () -> manager.getReference(bean, Basket.class, manager.createCreationalContext(bean)));
        // Two calls on the same reference return 1 and then 2, so both reach one instance.
        assertEquals(1, (int) TestServer.in(module, basket::add));
        assertEquals(2, (int) TestServer.in(module, basket::add));
        int removed = Basket.removed.get();
        // Destroying the application ends Basket's context, which removes the bean once and drops
        // the module's bean manager.
        server.stopAndDestroy(app);
        assertEquals(removed + 1, Basket.removed.get());
        assertNull(server.jcdi.getBeanManager(server.jcdi.getJ2EEName(module)));
    }
}
