/*
 * Checks that a server of type DEPLOYMENT_MANAGER leaves the JCDI service off: getInstance is
 * null, a deployed WAR with beans.xml is never scanned, and a BeanManager lookup on the WAR's
 * thread fails with the message saying the JCDIService is not available.
 */
package com.ibm.ws.webbeans.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.ibm.ejs.csi.J2EENameImpl;
import com.ibm.ws.runtime.deploy.DeployedApplication;
import com.ibm.ws.webbeans.services.fixture.Tool;

public class JCDIDisabledTest {

    @Test
    public void anotherServerTypeLeavesTheServiceOff() throws Exception {
        TestServer server = new TestServer("DEPLOYMENT_MANAGER");
        assertNull(JCDIComponentImpl.getInstance());

        // The WAR has a beans.xml, so on an application server it would be scanned as a bean
        // archive.
        DeployedApplication app = server.deploy("off", TestServer.write(server.module("off", "web.war", Tool.class), "WEB-INF/beans.xml", "<beans/>"));
        assertFalse("no deployment reached the component", ScannerServiceImpl.isScanned(new J2EENameImpl("off", "web.war", null),
                                                                                          TestServer.module(app, "web.war").getClassLoader()));
        assertEquals("The JCDIService is not available. The server cannot locate the CDI BeanManager until the JCDIService has started.",
                     TestServer.in(TestServer.module(app, "web.war"), JCDIComponentImplTest::lookupFailure));
    }
}
