/*
 * Checks that, with immediate EJB start on, moving an application to STARTING already scans its
 * EJB module, records its session beans from ejb-jar.xml and starts its CDI container. It then
 * checks that a Greeter obtained inside the module has its helper injected, and that after stop
 * and destroy the module is no longer CDI-enabled.
 */
package com.ibm.ws.webbeans.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.webbeans.config.WebBeansFinder;
import org.apache.webbeans.ejb.EJBMetadata;
import org.apache.webbeans.ejb.WSEjbPlugin;
import org.apache.webbeans.ejb.component.WSEjbBean;
import org.apache.webbeans.plugins.PluginLoader;
import org.junit.Test;

import com.ibm.ejs.csi.J2EENameImpl;
import com.ibm.ws.runtime.deploy.DeployedApplication;
import com.ibm.ws.webbeans.services.fixture.Greeter;
import com.ibm.ws.webbeans.services.fixture.Helper;
import com.ibm.ws.webbeans.services.fixture.Tool;

public class EarlyScanTest {

    @Test
    public void theApplicationStartScansItsEjbModulesAndStartsTheirContainer() throws Exception {
        // Set before the server is created; the next assertion checks that
        // JCDIComponentImpl.EARLY_SCAN_EJBS reflects it.
        System.setProperty("com.ibm.ws.cdi.immediate.ejb.start", "true");
        TestServer server = new TestServer("APPLICATION_SERVER");
        assertTrue(JCDIComponentImpl.EARLY_SCAN_EJBS);
        // The jar holds three classes but its descriptor declares only Greeter, as a Stateless
        // bean; beans.xml is then added so the module is a bean archive.
        File ejb = TestServer.write(server.module("early", "ejb.jar", Greeter.class, Helper.class, Tool.class),
                                    "META-INF/ejb-jar.xml", TestServer.ejbJar(new String[] { "Greeter", Greeter.class.getName(), "Stateless" }));
        DeployedApplication app = server.install("early", TestServer.write(ejb, "META-INF/beans.xml", "<beans/>"));

        server.appMgr.setState(app, "STARTING");
        J2EENameImpl moduleName = new J2EENameImpl("early", "ejb.jar", null);
        assertTrue(server.jcdi.isJCDIEnabled(moduleName));
        IBMBeanManager manager = server.jcdi.getBeanManager(moduleName);
        assertNotNull("the container started with the application", manager);
        // Greeter resolves to the EJB-backed bean because the plugin recorded it as a session
        // bean.
        assertTrue(manager.resolve(manager.getBeans(Greeter.class)) instanceof WSEjbBean);

        // the session beans come from the jar's deployment descriptor
        PluginLoader plugins = (PluginLoader) WebBeansFinder.getSingletonInstance(PluginLoader.class.getName(), app.getClassLoader());
        EJBMetadata greeter = ((WSEjbPlugin) plugins.getEjbPlugin()).getEJBMetadata(Greeter.class);
        assertEquals(new J2EENameImpl("early", "ejb.jar", Greeter.class.getName()), greeter.getJ2eename());

        server.start(app);
        // TestServer.in runs the lookup within the ejb.jar module; the Greeter returned must have
        // its helper injected.
        Greeter instance = (Greeter) TestServer.in(TestServer.module(app, "ejb.jar"), () -> {
            return ((Greeter) manager.getReference(manager.resolve(manager.getBeans(Greeter.class)), Greeter.class,
                                                   manager.createCreationalContext(null))).self();
        });
        assertNotNull(instance.helper);

        server.stopAndDestroy(app);
        assertFalse(server.jcdi.isJCDIEnabled(moduleName));
    }
}
