/*
 * Prepares at deployment, not in init or scan, what the OpenWebBeans scanner contract later
 * reports. After setModuleClassLoader, each populateBeans call tests one module for beans.xml. For
 * a bean archive it adds the module's classes and the URL of its beans.xml to this instance's
 * sets, which getBeanClasses and getBeanXmls return live. Static maps shared by all instances
 * record every scanned name-and-loader pair and every bean archive's BDAIdentity, for lookups such
 * as IBMBeanManagerStore.
 */
package com.ibm.ws.webbeans.services;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.websphere.csi.J2EEName;
import com.ibm.ws.runtime.deploy.DeployedObject;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import org.apache.webbeans.config.WebBeansFinder;
import org.apache.webbeans.ejb.WSEjbPlugin;
import org.apache.webbeans.plugins.PluginLoader;
import org.apache.webbeans.spi.ScannerService;
import org.eclipse.jst.j2ee.commonarchivecore.internal.ModuleFile;
import org.eclipse.jst.j2ee.ejb.EJBJar;

/**
 * The OpenWebBeans scanner of one class loader. When a module deploys, populateBeans decides
 * whether it is a bean archive (META-INF/beans.xml, or WEB-INF/beans.xml for a WAR) and, if so,
 * loads its classes and records its beans.xml; the container later started under the same class
 * loader deploys what this scanner holds. The static part records, for all class loaders, which
 * modules were scanned and which are bean archives.
 */
public class ScannerServiceImpl implements ScannerService {

    private static final TraceComponent tc = Tr.register(ScannerServiceImpl.class, JCDIComponentImpl.TR_GROUP, JCDIComponentImpl.TR_TRANSLATION);

    /**
     * Keyed by J2EEName alone, so a module scanned again under the same name replaces its earlier
     * entry.
     */
    private static final Map<J2EEName, BDAIdentity> scannedBDAs = new ConcurrentHashMap<J2EEName, BDAIdentity>();

    /**
     * Each entry is a two-element list of J2EEName and class loader; list equality compares both,
     * so one name under two loaders gives two entries.
     */
    private static final Set<List<Object>> scannedEENames = Collections.synchronizedSet(new HashSet<List<Object>>());

    private ClassLoader moduleClassLoader;

    /**
     * Kept in insertion order and returned live; iterating it safely needs a lock on the set
     * itself.
     */
    private final Set<Class<?>> beanClasses = Collections.synchronizedSet(new LinkedHashSet<Class<?>>());

    private final Set<URL> beanXmls = Collections.synchronizedSet(new LinkedHashSet<URL>());

    public static boolean isScanned(J2EEName j2eeName, ClassLoader cl) {
        return scannedEENames.contains(Arrays.asList(j2eeName, cl));
    }

    public static void removeScannedEEName(J2EEName j2eeName, ClassLoader cl) {
        scannedEENames.remove(Arrays.asList(j2eeName, cl));
    }

    /** The bean archives by J2EEName; removing an entry makes its module no bean archive. */
    public static Map<J2EEName, BDAIdentity> getScannedBDAs() {
        return scannedBDAs;
    }

    public static BDAIdentity getBDAIdentity(J2EEName j2eeName) {
        // The null check is needed because ConcurrentHashMap rejects a null key with
        // NullPointerException.
        return j2eeName == null ? null : scannedBDAs.get(j2eeName);
    }

    public static BDAIdentity getBDAIdentity(ClassLoader cl) {
        // Matches the loader by identity and returns the first hit in the map's unspecified order;
        // when several archives share one loader, any of them may come back.
        for (BDAIdentity bda : scannedBDAs.values()) {
            if (bda.getClassloader() == cl) {
                return bda;
            }
        }
        return null;
    }

    public void setModuleClassLoader(ClassLoader cl) {
        moduleClassLoader = cl;
    }

    /**
     * Scans one module under the class loader set before. A module with a beans.xml in its
     * descriptor folder becomes a bean archive; an application is never one itself.
     */
    public void populateBeans(DeployedObject dobj, ModuleFile moduleFile, J2EEName j2eeName) throws IOException, ClassNotFoundException {
        File root = new File(moduleFile.getBinariesPath());
        // This is recorded before the bean-archive test, so an EAR or a module without beans.xml
        // still counts as scanned.
        scannedEENames.add(Arrays.asList(j2eeName, moduleClassLoader));
        File beansXml = new File(root, (moduleFile.isWARFile() ? "WEB-INF" : "META-INF") + "/beans.xml");
        if (moduleFile.isEARFile() || !beansXml.isFile()) {
            if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled())
                Tr.debug(tc, j2eeName + " is no bean archive");
            return;
        }
        // Only a WAR's WEB-INF/classes is walked, never its library jars; other modules are walked
        // from their root.
        Path classes = (moduleFile.isWARFile() ? new File(root, "WEB-INF/classes") : root).toPath();
        List<Class<?>> found = new ArrayList<Class<?>>();
        if (Files.isDirectory(classes)) {
            try (Stream<Path> files = Files.walk(classes)) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    String name = classes.relativize(p).toString();
                    // A hyphen cannot occur in a Java binary name, so entries such as
                    // package-info.class or anything under META-INF are skipped.
                    if (name.endsWith(".class") && !name.contains("-")) {
                        // A path like com/x/Foo.class becomes com.x.Foo, and com/x/A$B.class
                        // becomes com.x.A$B.
                        name = name.substring(0, name.length() - ".class".length()).replace(File.separatorChar, '.');
                        // Loads without running static initializers; a class the loader cannot
                        // find ends the scan with ClassNotFoundException.
                        found.add(Class.forName(name, false, moduleClassLoader));
                    }
                }
            }
        }
        // Classes are added only after the whole walk has succeeded, so a failed scan leaves this
        // instance's sets unchanged, though the module is already marked as scanned.
        beanClasses.addAll(found);
        beanXmls.add(beansXml.toURI().toURL());
        BDAIdentity bda = new BDAIdentity(j2eeName, moduleClassLoader, moduleFile.isEJBJarFile());
        scannedBDAs.put(j2eeName, bda);
        if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled())
            Tr.debug(tc, "populateBeans " + bda + " classes " + found);
    }

    /**
     * Records the session beans that an EJB jar's deployment descriptor declares with the EJB
     * plugin of this scanner's class loader. With replace, what was recorded for the module before
     * is dropped first. Without a deployed object, each bean's J2EEName is built from the
     * application and module names.
     */
    public void loadEJBMetadata(String appName, String moduleName, EJBJar ejbJar, boolean replace, DeployedObject dobj) throws ClassNotFoundException {
        // Gets or creates the plugin loader OpenWebBeans keeps for this class loader, so the
        // recorded beans land in the plugin instance registered for that loader.
        PluginLoader pluginLoader = (PluginLoader) WebBeansFinder.getSingletonInstance(PluginLoader.class.getName(), moduleClassLoader);
        // The plugins are started so that getEjbPlugin has one to return; that plugin must be a
        // WSEjbPlugin for the cast that follows.
        pluginLoader.startUp();
        ((WSEjbPlugin) pluginLoader.getEjbPlugin()).recordSessionBeans(appName, moduleName, ejbJar, replace, dobj, moduleClassLoader);
    }

    @Override
    public void init(Object object) {
        // the modules are scanned when they deploy, see populateBeans
    }

    @Override
    public void scan() {
        // the modules are scanned when they deploy, see populateBeans
    }

    @Override
    public Set<URL> getBeanXmls() {
        return beanXmls;
    }

    @Override
    public Set<Class<?>> getBeanClasses() {
        return beanClasses;
    }
}
