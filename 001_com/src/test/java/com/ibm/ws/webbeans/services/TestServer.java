/*
 * Stands in for the server during tests. The constructor registers the admin service and the
 * application, server and EJB container services, then initializes and starts the JCDI component.
 * Tests lay out module folders under a temporary root, then install or deploy them. They drive the
 * application with setState calls in a fixed order; in runs work inside one module and stderr
 * captures error output.
 */
package com.ibm.ws.webbeans.services;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.concurrent.Callable;

import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.ws.runtime.deploy.DeployedApplication;
import com.ibm.ws.runtime.deploy.DeployedModule;
import com.ibm.ws.runtime.metadata.ModuleMetaData;
import com.ibm.ws.runtime.service.ApplicationMgr;
import com.ibm.ws.runtime.service.EJBContainer;
import com.ibm.ws.runtime.service.Server;
import com.ibm.ws.threadContext.ComponentMetaDataAccessorImpl;
import com.ibm.wsspi.runtime.service.WsServiceRegistry;

/**
 * Plays the server for the tests as the server example does: it registers the stand-in services,
 * starts the JCDI component, lays out module folders and fires the deployment events.
 */
class TestServer {

    /**
     * Shared by all instances; in pairs each beginContext with an endContext in a finally block,
     * so no component stays on the thread.
     */
    static final ComponentMetaDataAccessorImpl threadContext = ComponentMetaDataAccessorImpl.getComponentMetaDataAccessor();

    final ApplicationMgr appMgr = new ApplicationMgr();
    final Server server = new Server();
    final JCDIComponentImpl jcdi = new JCDIComponentImpl();
    /**
     * A fresh temporary folder per instance; module puts each application in a subfolder named
     * after it.
     */
    private final File root;

    /**
     * The admin service and the three services are registered before the component is initialized
     * and started, the same order ServerExample.main uses.
     */
    TestServer(String serverType) throws Exception {
        root = Files.createTempDirectory("jcdi").toFile();
        AdminServiceFactory.setAdminService(new AdminService(serverType));
        WsServiceRegistry.addService(appMgr, ApplicationMgr.class);
        WsServiceRegistry.addService(server, Server.class);
        WsServiceRegistry.addService(new EJBContainer(), EJBContainer.class);
        jcdi.initialize(null);
        jcdi.start();
    }

    /** A module folder of an application holding the classes; a .war keeps them in WEB-INF/classes. */
    File module(String app, String name, Class<?>... classes) throws Exception {
        File module = new File(root, app + "/" + name);
        for (Class<?> c : classes) {
            // The binary name becomes a path, under WEB-INF/classes only for a .war name: Report
            // in sample.web placed in app/web.war lands at
            // app/web.war/WEB-INF/classes/sample/web/Report.class, and placed in app/ejb.jar at
            // app/ejb.jar/sample/web/Report.class.
            File target = new File(module, (name.endsWith(".war") ? "WEB-INF/classes/" : "") + c.getName().replace('.', '/') + ".class");
            target.getParentFile().mkdirs();
            try (InputStream in = c.getResourceAsStream(c.getSimpleName() + ".class")) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Made after the loop so a module given no classes still exists as an empty folder.
        module.mkdirs();
        return module;
    }

    /** Writes a file into a module folder and returns the folder. */
    static File write(File module, String path, String content) throws Exception {
        File file = new File(module, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return module;
    }

    /** An ejb-jar.xml of the session beans, each given as {name, class, type[, business local]}. */
    static String ejbJar(String[]... sessions) {
        // A fourth element adds business-local before ejb-class; an array shorter than three
        // throws ArrayIndexOutOfBoundsException.
        StringBuilder xml = new StringBuilder("<ejb-jar><enterprise-beans>");
        for (String[] s : sessions) {
            xml.append("<session><ejb-name>").append(s[0]).append("</ejb-name>")
               .append(s.length > 3 ? "<business-local>" + s[3] + "</business-local>" : "")
               .append("<ejb-class>").append(s[1]).append("</ejb-class><session-type>").append(s[2])
               .append("</session-type></session>");
        }
        return xml.append("</enterprise-beans></ejb-jar>").toString();
    }

    DeployedApplication install(String app, File... modules) throws Exception {
        return appMgr.install(app, Arrays.asList(modules));
    }

    /** Fires the events of an application start: the application and each module STARTING, then STARTED. */
    void start(DeployedApplication app) throws Exception {
        // All modules reach STARTING before any reaches STARTED; nothing is caught, so a module
        // that is refused fails the test.
        appMgr.setState(app, "STARTING");
        for (DeployedModule m : app.getModules()) {
            appMgr.setState(m, "STARTING");
        }
        for (DeployedModule m : app.getModules()) {
            appMgr.setState(m, "STARTED");
        }
        appMgr.setState(app, "STARTED");
    }

    DeployedApplication deploy(String app, File... modules) throws Exception {
        DeployedApplication deployed = install(app, modules);
        start(deployed);
        return deployed;
    }

    /** Fires the events of an application stop, then of its destruction. */
    void stopAndDestroy(DeployedApplication app) throws Exception {
        // Reverse of start: modules stop before the application, but the application is destroyed
        // before its modules.
        for (DeployedModule m : app.getModules()) {
            appMgr.setState(m, "STOPPED");
        }
        appMgr.setState(app, "STOPPED");
        appMgr.setState(app, "DESTROYED");
        for (DeployedModule m : app.getModules()) {
            appMgr.setState(m, "DESTROYED");
        }
    }

    /**
     * The first equal name wins; an unknown name throws IllegalArgumentException carrying that
     * name.
     */
    static DeployedModule module(DeployedApplication app, String name) {
        for (DeployedModule m : app.getModules()) {
            if (m.getName().equals(name)) {
                return m;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** Runs work as the module's first component: on its class loader, with it on the thread. */
    static <T> T in(DeployedModule module, Callable<T> work) throws Exception {
        // The finally block undoes component and loader in reverse order even when work throws;
        // get(0) requires the module to have at least one component.
        ClassLoader original = ThreadContextHelper.getContextClassLoader();
        ThreadContextHelper.setClassLoader(module.getClassLoader());
        threadContext.beginContext(((ModuleMetaData) module.getMetaData()).getComponentMetaDatas().get(0));
        try {
            return work.call();
        } finally {
            threadContext.endContext();
            ThreadContextHelper.setClassLoader(original);
        }
    }

    interface Work {
        void run() throws Exception;
    }

    /** What the work prints on standard error. */
    static String stderr(Work work) throws Exception {
        // System.err is process-wide, so output from other threads is captured too; if work
        // throws, the stream is restored and nothing is returned.
        PrintStream original = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true, "UTF-8"));
        try {
            work.run();
        } finally {
            System.setErr(original);
        }
        return captured.toString("UTF-8");
    }
}
