/*
 * Listens to deployed-object state changes on the application server, scans each non-system module
 * for bean archives (BDAs) through a per-class-loader ScannerServiceImpl, and drives CDI container
 * lifecycles for applications with EJB jar BDAs. stateChanged is the hub: STARTING leads to
 * scanning, web-module BDA tracking and injection-service setup; STARTED starts the EJB lifecycle;
 * STOPPED drops scan records; DESTROYED stops the lifecycle and clears caches. Scan results live
 * in static ScannerServiceImpl state keyed by J2EE name and class loader, and isJCDIEnabled simply
 * asks whether a BDA identity was recorded there. initialize must run before start, because
 * initialize sets the enablement flag that start checks before registering listeners, the @Inject
 * processor and the BeanManager object factory. The class also keeps creational contexts per
 * created instance and builds instances with constructor injection, reusing the thread-local
 * creational context for non-stateless session beans.
 */
package com.ibm.ws.webbeans.services;

import com.ibm.ejs.csi.J2EENameImpl;
import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.ejs.util.Util;
import com.ibm.etools.commonarchive.EJBJarFile;
import com.ibm.ffdc.Ffdc;
import com.ibm.ffdc.Manager;
import com.ibm.websphere.csi.J2EEName;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.websphere.management.application.AppManagementHelper;
import com.ibm.ws.exception.ComponentDisabledException;
import com.ibm.ws.exception.ConfigurationError;
import com.ibm.ws.exception.ConfigurationWarning;
import com.ibm.ws.exception.PropertyVetoException;
import com.ibm.ws.exception.RuntimeError;
import com.ibm.ws.exception.RuntimeWarning;
import com.ibm.ws.runtime.deploy.DeployedApplication;
import com.ibm.ws.runtime.deploy.DeployedModule;
import com.ibm.ws.runtime.deploy.DeployedObject;
import com.ibm.ws.runtime.deploy.DeployedObjectEvent;
import com.ibm.ws.runtime.deploy.DeployedObjectListener;
import com.ibm.ws.runtime.metadata.ApplicationMetaData;
import com.ibm.ws.runtime.metadata.MetaData;
import com.ibm.ws.runtime.metadata.ModuleMetaData;
import com.ibm.ws.runtime.service.ApplicationMgr;
import com.ibm.ws.runtime.service.EJBContainer;
import com.ibm.ws.runtime.service.Server;
import com.ibm.ws.webbeans.naming.BeanManagerObjectFactory;
import com.ibm.wsspi.injectionengine.InjectionEngine;
import com.ibm.wsspi.injectionengine.InjectionEngineAccessor;
import com.ibm.wsspi.injectionengine.InjectionException;
import com.ibm.wsspi.injectionengine.InjectionMetaData;
import com.ibm.wsspi.injectionengine.InjectionMetaDataListener;
import com.ibm.wsspi.runtime.component.WsComponentImpl;
import com.ibm.wsspi.runtime.service.WsServiceRegistry;
import com.ibm.wsspi.webcontainer.metadata.WebModuleMetaData;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.WeakHashMap;

import javax.annotation.Resource;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.spi.Bean;
import javax.enterprise.inject.spi.BeanManager;
import javax.enterprise.inject.spi.SessionBeanType;
import javax.inject.Inject;
import javax.naming.Reference;

import org.apache.webbeans.config.WebBeansFinder;
import org.apache.webbeans.container.BeanManagerImpl;
import org.apache.webbeans.corespi.ServiceLoader;
import org.apache.webbeans.ejb.WSEJBInterceptor;
import org.apache.webbeans.ejb.WSEjbPlugin;
import org.apache.webbeans.ejb.common.component.BaseEjbBean;
import org.apache.webbeans.ejb.common.interceptor.OpenWebBeansEjbInterceptor;
import org.apache.webbeans.ejb.component.WSEjbBean;
import org.apache.webbeans.lifecycle.LifecycleFactory;
import org.apache.webbeans.plugins.PluginLoader;
import org.apache.webbeans.spi.ContainerLifecycle;
import org.apache.webbeans.spi.ResourceInjectionService;
import org.apache.webbeans.spi.ScannerService;
import org.apache.webbeans.util.SecurityUtil;
import org.apache.webbeans.util.WeakConcurrentStore;
import org.apache.webbeans.web.context.WebContextsService;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jst.j2ee.commonarchivecore.internal.EARFile;
import org.eclipse.jst.j2ee.commonarchivecore.internal.EJBModuleRef;
import org.eclipse.jst.j2ee.commonarchivecore.internal.ModuleFile;
import org.eclipse.jst.j2ee.commonarchivecore.internal.ModuleRef;

/**
*
* Runtime component for JCDI: scans deployed objects for bean archives and
* manages their CDI lifecycle and injection support.
*/
public class JCDIComponentImpl extends WsComponentImpl
implements DeployedObjectListener,
VetoableChangeListener,
JCDIService, PropertyChangeListener, InjectionMetaDataListener {
	
	public static final String TR_GROUP = "JCDI";
    public static final String TR_TRANSLATION = "com.ibm.ws.webbeans.resources.jcdi";

    /**
     * Most trace calls check isAnyTracingEnabled first, so message strings are only built when
     * some tracing is on.
     */
    private final static TraceComponent tc = Tr.register(JCDIComponentImpl.class,
            TR_GROUP,
            TR_TRANSLATION);
    


	/**
	 * Read once when the class loads. Boolean.valueOf gives true only for "true", ignoring case.
	 * When true, EJB modules inside an EAR are scanned and the EJB lifecycle is started during the
	 * EAR's STARTING event rather than at STARTED.
	 */
	public static boolean EARLY_SCAN_EJBS = Boolean.valueOf(
			SecurityUtil.doPrivilegedGetSystemProperty(
					"com.ibm.ws.cdi.immediate.ejb.start", "false"
				)
			);
    
    /**
     * Set only at the end of a successful start, so getInstance returns null before start, after a
     * failed start, or when JCDI is disabled.
     */
    private static JCDIComponentImpl svInstance = null;
	
	/**
	 * Holds the new value of the last vetoable change event; vetoableChange only stores it.
	 */
	public String state = null;
	
	// set once the application server reaches the STARTED state
	private boolean applicationServerStarted = false;

	
	// keep track of associations between deployed object and web module BDAs
	private static WebModuleBDATracker webModuleBDATracker = 
			new WebModuleBDATracker();

	
	// JCDI is only enabled when running in an application server
	private static boolean isJCDIServiceEnabled = false;

	/**
	 * Reflects what validateDeployment decided during initialize; it is false until initialize has
	 * run.
	 */
	static boolean isEnabled() {
		return isJCDIServiceEnabled;
	}

	// This method will set the isJCDIServiceEnabled attribute in accordance
	// with the current server type
	private void validateDeployment() {
		// Only the server type "APPLICATION_SERVER" turns the flag on; any other type leaves it
		// unchanged, and nothing here sets it back to false.
		String type = AdminServiceFactory.getAdminService().getServerType();

		if ("APPLICATION_SERVER".equals(type)) {
			isJCDIServiceEnabled = true;
		}

		if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled()) {
			Tr.debug(tc, "isJCDIEnabled set to " + isJCDIServiceEnabled);
		}

	}



	// keep track of CreationalContexts per instance, to release dependent context on destroy
	private WeakConcurrentStore<Object, CreationalContext<?>> dependentcreationalContexts =
			new WeakConcurrentStore<Object, CreationalContext<?>>(5);
	
	
	// keep track of containerlifecycle per container (ejb) deployedobject
	private Map<DeployedObject, ContainerLifecycle> ejbLifecycles = 
			new HashMap<DeployedObject, ContainerLifecycle>();


	/**
	 * Cache used by findTargetBean. The WeakHashMap is wrapped in a synchronized map so concurrent
	 * lookups and puts from different threads are serialized; DESTROYED of an EAR clears it
	 * entirely.
	 */
	private transient Map<Class<?>, WeakReference<WSEjbBean<?>>> resolvedBeans = Collections.synchronizedMap(new WeakHashMap<Class<?>, WeakReference<WSEjbBean<?>>>());
	
	/**
	 * Looked up lazily from the service registry; it stays null when the lookup fails, so later
	 * callers retry.
	 */
	private EJBContainer ejbContainerService = null;

	/**
	 * Registers the JCDI service.
	 */
	public void initialize(Object config)
	throws ComponentDisabledException, ConfigurationWarning, ConfigurationError {
		if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled())
			Tr.entry(tc, "initialize");
		if (tc.isDebugEnabled())
			Tr.debug(tc, "EARLY_SCAN_EJBs for ear files " + EARLY_SCAN_EJBS);

		// Runs before the service registration so that start, which runs later, sees the
		// enablement flag.
		validateDeployment();

		try {
			// A registration failure is logged, recorded through FFDC and turned into
			// ComponentDisabledException, so the component does not come up.
			WsServiceRegistry.addService(this, JCDIService.class);
		} catch(Exception ex) {
			if (tc.isErrorEnabled())
				Tr.error(tc, "CWOWB0102", ex.getMessage());

			Ffdc ffdc = Manager.Ffdc.getFfdc(ex, this, this.getClass().getName()+ ".initialize()", "99");
			if( ffdc.isLoggable() ) ffdc.log();
			throw new ComponentDisabledException();
		}
		if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled())
			Tr.exit(tc, "initialize");
	}

	/**
	 * Only traces; listeners, registrations and caches set up in start are left in place.
	 */
	public void stop() {
		if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled())
			Tr.entry(tc, "stop");
		if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled())
			Tr.exit(tc, "stop");
	}

	public static JCDIService getInstance() {
		return svInstance;
	}

	/**
	 * Scans one module file found inside an EAR, using the EAR's class loader together with the
	 * module-level J2EE name built by the caller. If the module becomes a BDA, its EJB metadata is
	 * also loaded from the deployment descriptor, which relies on the caller passing only EJB
	 * module files.
	 */
	private void populateOneModuleFile(ModuleFile moduleFile, ClassLoader cl, J2EEName j2eeName) throws RuntimeError {
		
		if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled())
			Tr.entry(tc, "populateOneModuleFile");

		String appName = moduleFile.getName();
		// A name and class-loader pair that was already scanned is not scanned again, so repeated
		// STARTING events or lazy isJCDIEnabled calls cost only this check.
		if (ScannerServiceImpl.isScanned(j2eeName, cl))
			return;

		try {
			// A module inside an EAR is judged by the EAR's binaries path, so every module of a
			// system application is skipped along with it.
			String path = moduleFile.getBinariesPath();
			if (null != moduleFile.getEARFile()) {
				path = moduleFile.getEARFile().getBinariesPath();
			}

			if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled())
				Tr.debug(tc, "J2EEName: " + j2eeName + " isSystemApp: " + AppManagementHelper.isSystemApp(path));

			// system applications are not scanned
			if (!AppManagementHelper.isSystemApp(path)
					&& null != j2eeName) {

				// The OWB ServiceLoader is keyed by class loader, so each module loader gets its
				// own scanner instance; the cast expects the ScannerServiceImpl configured for
				// this runtime.
				ScannerServiceImpl jcdiScanner = (ScannerServiceImpl) ServiceLoader.getService(
						ScannerService.class, cl);
				
				if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled()) {
					Tr.debug(tc, "ScannerServiceImpl " + jcdiScanner + " for classloader " + cl);
				}

				// The loader must be set before populateBeans so the scan resolves classes through
				// the module; a null deployed object is passed because the module has no
				// DeployedObject of its own here.
				jcdiScanner.setModuleClassLoader(cl);
				jcdiScanner.populateBeans(null, moduleFile, j2eeName);

				// Only meaningful after populateBeans, because isJCDIEnabled reads the BDA
				// identity that the scan records.
				if (isJCDIEnabled(j2eeName)) {
					// load the ejb metadata as well
					jcdiScanner.loadEJBMetadata(j2eeName.getApplication(), j2eeName.getModule(), ((EJBJarFile) moduleFile).getDeploymentDescriptor(), false, null);
				}					
				

			} else {
				if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled())
					Tr.debug(tc, " SKIPPED scanning " + appName);
			}
		} catch (FileNotFoundException fnfe) {
			// if this module was dropped in later
			// we could see a file not found exception.
			// tolerate it.
			if (tc.isDebugEnabled())
				Tr.debug(tc, "Skipping FileNotFound exception to avoid un-necessary RunTimeError for dynamic object. [" + fnfe.getMessage() + "]");
		} catch (Exception e) {
			if (tc.isErrorEnabled())
				Tr.error(tc, "CWOWB0103", e.getMessage());
			// Any other failure is wrapped in RuntimeError; a missing file is tolerated above and
			// leaves the module unscanned.
			throw new RuntimeError(e);

		}
	}

	/**
	 * Scans a deployed object under its own class loader and J2EE name, passing the object itself
	 * to populateBeans; unlike populateOneModuleFile it does not load EJB metadata.
	 */
	private void populateOneDeployedObject(DeployedObject dobj) throws RuntimeError {
		if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled())
			Tr.entry(tc, "populateOneDeployedObject");

		ModuleFile moduleFile = dobj.getModuleFile();
		String appName = moduleFile.getName();
		J2EEName j2eeName = getJ2EEName(dobj);
		logDeployedObjectEvent(dobj, moduleFile, appName);

		// Same guard as in populateOneModuleFile; isJCDIEnabled(DeployedObject) depends on it to
		// scan at most once.
		if (ScannerServiceImpl.isScanned(j2eeName, dobj.getClassLoader()))
			return;

		try {
			// Uses the EAR path when the module sits in an EAR, so the system-application check
			// matches the enclosing application.
			String path = moduleFile.getBinariesPath();
			if (null != moduleFile.getEARFile()) {
				path = moduleFile.getEARFile().getBinariesPath();
			}

			if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled())
				Tr.debug(tc, "J2EEName: " + j2eeName + " isSystemApp: " + AppManagementHelper.isSystemApp(path));

			// system applications are not scanned
			if (!AppManagementHelper.isSystemApp(path)
					&& null != j2eeName) {

				ScannerServiceImpl jcdiScanner = (ScannerServiceImpl) ServiceLoader.getService(
						ScannerService.class, dobj.getClassLoader());
				if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled()) {
					Tr.debug(tc, "ScannerServiceImpl " + jcdiScanner + " for classloader " + dobj.getClassLoader());
				}

				jcdiScanner.setModuleClassLoader(dobj.getClassLoader());
				jcdiScanner.populateBeans(dobj, moduleFile, j2eeName);

			} else {
				if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled())
					Tr.debug(tc, " SKIPPED scanning " + appName);
			}
		} catch (FileNotFoundException fnfe) {
			// if this module was dropped in later
			// we could see a file not found exception.
			// tolerate it.
			if (tc.isDebugEnabled())
				Tr.debug(tc, "Skipping FileNotFound exception to avoid un-necessary RunTimeError for dynamic object. [" + fnfe.getMessage() + "]");
		} catch (Exception e) {
			if (tc.isErrorEnabled())
				Tr.error(tc, "CWOWB0103", e.getMessage());
			throw new RuntimeError(e);

		}
	}


	private void deployedObjectStart(DeployedObjectEvent doe) throws RuntimeError, RuntimeWarning {

		DeployedObject dobj = doe.getDeployedObject();
		ModuleFile moduleFile = dobj.getModuleFile();

		String appName = moduleFile.getName();
		logDeployedObjectEvent(dobj, moduleFile, appName);

		J2EEName j2eeName = getJ2EEName(dobj);

		// Scanning must come first because isBDA below, and every later branch, read the BDA
		// identity that the scan records.
		populateOneDeployedObject(dobj);		
		
		boolean isBDA = isJCDIEnabled(j2eeName);		
		if (tc.isDebugEnabled())
			Tr.debug(tc, j2eeName + " isBDA=" + isBDA );
		
		/*
		 * First, scan the EAR file for ejb modules and process them
		 */
		if (EARLY_SCAN_EJBS && moduleFile.isEARFile()) {
			// Becomes true once any EJB module in the EAR is found to be a BDA; only then is the
			// EJB lifecycle started here.
			boolean containsBeansXML = false;
			
			EARFile earFile = (EARFile) moduleFile;
			ClassLoader earCL = dobj.getClassLoader();
			
			EList modulesInEar = earFile.getModuleRefs();
			 
			for (Object module : modulesInEar) {
				ModuleRef ref = (ModuleRef)module;
				if (ref.isEJB()) {
					EJBModuleRef ejbRef = (EJBModuleRef)ref;
					ModuleFile ejbModuleFile = ejbRef.getModuleFile();

					// because the j2ee name of the application passed in is the 
					// j2ee name of the ear, but we need to pass in the j2ee name
					// of the module, so construct one using 'j2eeName.getApplication()'
					// which is actually the name of the ear and the uri of the module ref,
					// which is the name of the EJB jar

					J2EEName moduleJ2eeName = new J2EENameImpl(j2eeName.getApplication(), ref.getUri(), null);
					
					// The EAR class loader is used for each EJB module, so the scan record is
					// keyed by the module name and the EAR loader.
					populateOneModuleFile(ejbModuleFile, earCL, moduleJ2eeName);
					
					if (isJCDIEnabled(moduleJ2eeName)) {
						containsBeansXML = true;
					}
				}
			}
			// With early scanning the lifecycle starts during the EAR's STARTING event;
			// stateChanged skips the STARTED start in that mode, so only one of the two paths
			// runs.
			if (containsBeansXML) {
				// The fallback name is removed in the finally block, so it lasts only for this
				// lifecycle start even if startEJBLifeCycle throws.
				ResourceInjectionServiceImpl is = null; 
				try {
					is = (ResourceInjectionServiceImpl) ServiceLoader.getService(ResourceInjectionService.class, dobj.getClassLoader());
					if (is != null) {
						// let the injection service fall back to this
						// object's J2EE name while the EJB lifecycle starts
						is.putFallbackJ2EEName(j2eeName);
					}										
					startEJBLifeCycle(doe);
				} finally {
					if (is != null) {
						is.removeFallbackJ2EEName();
					}
				}
			}			
		}

		// keep track of which web modules are BDAs
		if (moduleFile.isWARFile()) {
			MetaData md = dobj.getMetaData();
			if (md instanceof WebModuleMetaData) {
				WebModuleMetaData wmmd = (WebModuleMetaData) md;
				if (isBDA) {
					webModuleBDATracker.storeWebModuleBDA(wmmd);
				} else {
					webModuleBDATracker.storeNonWebModuleBDA(wmmd);
				}
			}
		}
		/*
		 * Scan the ejb bean if it contains bean XML
		 * 
		 * If we have scanned the EAR file for ejb modules, we can skip
		 * scanning the ejb module since we know all the bean information inside
		 * the EAR and don't need to look at the standalone EJB jar
		 */
		else if (!EARLY_SCAN_EJBS && moduleFile.isEJBJarFile() && isBDA) {
			// The original context loader is restored in finally, so a failure while populating
			// EJB metadata cannot leave the module loader on the thread.
			ClassLoader original = ThreadContextHelper.getContextClassLoader();
			try {
				// Same lazy lookup as getEjbContainerService; a failure is only traced and leaves
				// the field null.
				if (ejbContainerService == null) {
					try {
						ejbContainerService = (EJBContainer) WsServiceRegistry.getService(this, EJBContainer.class);
					} catch (Exception e) {
						if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled()) {
							Tr.debug(tc, " Couldn't look up EJBContainer service " + e.toString());
						}
					}
				}
				
				// populate the EJB metadata under the module's class loader
				ThreadContextHelper.setClassLoader(dobj.getClassLoader());
				// Failures here are logged and recorded through FFDC but not rethrown, so
				// injection-service setup below still runs.
				populateEJBMetadata(doe);
			} catch (Exception e) {
				if (tc.isErrorEnabled())
					Tr.error(tc, "CWOWB0103", "Exception thrown while populating metadata for the WSEjbPlugin " + e.getMessage());

				Ffdc ffdc = Manager.Ffdc.getFfdc(e, this, this.getClass().getName()+ ".deployedObjectStart()", "261");
				if( ffdc.isLoggable() ) ffdc.log();
			} finally {
				ThreadContextHelper.setClassLoader(original);
			}
		}

		try {
			// Only BDAs get a resource injection service; an InjectionException becomes a
			// RuntimeError that propagates out of stateChanged.
			if (isBDA) {
				ResourceInjectionServiceImpl injectionService = (ResourceInjectionServiceImpl) ServiceLoader.getService(
						ResourceInjectionService.class, dobj.getClassLoader());
				
				ScannerServiceImpl jcdiScanner = (ScannerServiceImpl) ServiceLoader.getService(
						ScannerService.class, dobj.getClassLoader());
				if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled()) {
					Tr.debug(tc, "ResourceInjectionServiceImpl " + injectionService + " for classloader " + dobj.getClassLoader());
				}

				// The scanner for the same class loader is handed over, so the injection service
				// sees the beans this object's scan found.
				injectionService.initialize(dobj, j2eeName, jcdiScanner);
			}
		} catch (InjectionException e) {
			if (tc.isErrorEnabled())
				Tr.error(tc, "CWOWB0103", e.getMessage());
			throw new RuntimeError(e);
		}
	}
	
	private void populateEJBMetadata(DeployedObjectEvent doe) throws ClassNotFoundException {
		// startUp runs before getEjbPlugin so the plugin is loaded; the cast expects the WebSphere
		// EJB plugin.
		PluginLoader loader = PluginLoader.getInstance();
		loader.startUp();
		WSEjbPlugin ejbPlugin = (WSEjbPlugin) loader.getEjbPlugin();
		
		ejbPlugin.populateEjbMetadata(doe);		
	}

	/**
	 * Removes the scanning state kept for a deployed object that is stopping.
	 * 
	 * @param doe The DeployedObjectEvent for the deployed object which is being stopping
	 * @throws RuntimeError
	 * @throws RuntimeWarning
	 */
	private void deployedObjectStop(DeployedObjectEvent doe) throws RuntimeError, RuntimeWarning {
		// Removes the scan state recorded for an object on STOPPED, mirroring deployedObjectStart:
		// per-module records for early-scanned EJB modules, the web-module tracker entry, and the
		// object's own BDA and scanned-name entries.
		DeployedObject dobj = doe.getDeployedObject();
		J2EEName j2eeName = getJ2EEName(dobj);
		ModuleFile moduleFile = dobj.getModuleFile();

		String appName = moduleFile.getName();
		logDeployedObjectEvent(dobj, moduleFile, appName);
		
		// These per-module names are rebuilt from the application's J2EE name, as at start, so the
		// removal finds the entry.
		if (EARLY_SCAN_EJBS && moduleFile.isEARFile()) {

			EARFile earFile = (EARFile) moduleFile;
			EList modulesInEar = earFile.getModuleRefs();

			for (Object module : modulesInEar) {
				ModuleRef ref = (ModuleRef)module;
				if (ref.isEJB()) {
					
					// we have to construct a J2EEName to uniquely identify this bda
					// name of application is the application part of the EAR's J2EE name
					// uri of EJB reference is the name of the EJB jar
					
					J2EEName moduleJ2eeName = new J2EENameImpl(j2eeName.getApplication(), ref.getUri(), null);										
					// remove returns null when that EJB module never became a BDA, in which case
					// nothing is traced.
					BDAIdentity bdaID = ScannerServiceImpl.getScannedBDAs().remove(moduleJ2eeName);
					if (tc.isDebugEnabled() && bdaID != null)
						Tr.debug(tc, "Removing BDA " + bdaID + " from ScannedBDA");                    					
				}
			}
		}

		try {
			String path = moduleFile.getBinariesPath();
			// This check uses the module file's own binaries path, not the EAR's as at start.
			if (!AppManagementHelper.isSystemApp(path)) {

				ScannerServiceImpl jcdiScanner = (ScannerServiceImpl) ServiceLoader.getService(ScannerService.class, dobj.getClassLoader());
				
				// Without a scanner for this class loader nothing was scanned here, so no cleanup
				// is done.
				if (jcdiScanner != null) {
					
					// The tracker removal runs for every non-system object with a scanner, before
					// and regardless of the J2EE name check.
					webModuleBDATracker.removeWebModule(moduleFile, dobj.getMetaData());

					if (j2eeName != null) {
						// The identity is read before it is removed so the trace line can still
						// show it.
						BDAIdentity bdaID = ScannerServiceImpl.getBDAIdentity(j2eeName);
						ScannerServiceImpl.getScannedBDAs().remove(j2eeName);

						jcdiScanner.setModuleClassLoader(null);
						// Removing the scanned-name record lets a later STARTING of the same name
						// and loader scan again.
						ScannerServiceImpl.removeScannedEEName(j2eeName, dobj.getClassLoader());

						if (tc.isDebugEnabled())
							Tr.debug(tc, "Removing BDA " + bdaID + " from ScannedBDA");                    
					}				
				}	
			} else {
				if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled())
					Tr.debug(tc, "STOPPED: SKIPPED scanning system app " + appName);
			}
		} catch (FileNotFoundException fnfe) {
			// tolerate missing module files, there is nothing to clean up
			if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled())
				Tr.debug(tc, "");

		}
	}

	/**
	 * Only the "state" property is handled, and only the values STARTING, STOPPED, DESTROYED and
	 * STARTED; any other value or property falls through to the exit trace.
	 */
	public void stateChanged(DeployedObjectEvent doe) throws RuntimeError, RuntimeWarning {
		DeployedObject dobj = doe.getDeployedObject();
		if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled())
			Tr.entry(tc, "stateChanged", new Object[]{doe.getPropertyName(), doe.getNewValue(), dobj});

		// we are only interested in transitions at an application or module level.
		if (doe.getPropertyName().equals("state")) {
			J2EEName j2eeName = getJ2EEName(dobj);
			if (doe.getNewValue().equals("STARTING")) {
				deployedObjectStart(doe);
			} else if (doe.getNewValue().equals("STOPPED")) {
				deployedObjectStop(doe);
			} else if (doe.getNewValue().equals("DESTROYED")) {
				// An entry exists only when startEJBLifeCycle succeeded for this same deployed
				// object, which happens for applications, not modules.
				ContainerLifecycle lifeCycle = ejbLifecycles.get(doe.getDeployedObject());

				if (lifeCycle != null) {
					ClassLoader original = ThreadContextHelper.getContextClassLoader();

					try {
						// The object's loader is set while stopping; the finally block restores
						// the original loader and drops the map entry even if stopApplication
						// fails.
						ThreadContextHelper.setClassLoader(dobj.getClassLoader());
						lifeCycle.stopApplication(getJ2EEName(dobj).getApplication());
					} catch (Exception e) {
						Ffdc ffdc = Manager.Ffdc.getFfdc(e, this, this.getClass().getName() + ".stateChanged()", "373");
						if (ffdc.isLoggable()) ffdc.log();
					} finally {
						ThreadContextHelper.setClassLoader(original);
						ejbLifecycles.remove(doe.getDeployedObject());
					}
				}
								
				// The application context is destroyed by name only in the mode where
				// WebContextsService keeps it across module restarts.
				if (WebContextsService.retainApplicationScopeAcrossModuleRestarts) {
					WebContextsService.destroyApplicationContextByName(j2eeName.getApplication());
				}
				
				// Clears OWB singletons held for this loader and the scanned-name record, so a
				// redeploy starts from a fresh state.
				WebBeansFinder.clearInstances(dobj.getClassLoader());
				ScannerServiceImpl.removeScannedEEName(j2eeName, dobj.getClassLoader());

				// When an EAR is destroyed, the whole resolvedBeans cache is cleared, across all
				// applications, along with the bean manager stored for this application name.
				if (dobj.getModuleFile().isEARFile()) {
					resolvedBeans.clear();
					IBMBeanManagerStore.removeBeanManager(j2eeName.getApplication());
				}
			} else if (doe.getNewValue().equals("STARTED")) {
				// Without early scanning the EJB lifecycle starts here, once the application is
				// STARTED.
				if (!EARLY_SCAN_EJBS)
					startEJBLifeCycle(doe);

				if (isJCDIEnabled(j2eeName)) {
					// Thread locals left by the startup on this thread are cleared; the bean dump
					// below only runs under debug tracing.
					WebContextsService.removeThreadLocals();
					debugBeanManager(doe);
				}

			}           
		}
		if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled())
			Tr.exit(tc, "stateChanged");
	}

	/**
	 * Runs only for deployed applications; it picks one EJB jar BDA of the application and starts
	 * a container lifecycle for it under that BDA's class loader. The lifecycle is stored under
	 * the deployed object so DESTROYED can stop it. Failures are logged and recorded through FFDC
	 * but never rethrown.
	 */
	private void startEJBLifeCycle(DeployedObjectEvent doe) {        
		if (doe.getDeployedObject() instanceof DeployedApplication) {                
			DeployedApplication app = (DeployedApplication) doe.getDeployedObject();

			BDAIdentity bdaID = doesThisApplicationHaveAnEJBjarBDA(app);

			if (null != bdaID) {
				ClassLoader original = ThreadContextHelper.getContextClassLoader();
				try {
					ThreadContextHelper.setClassLoader(bdaID.getClassloader());
					// The thread context loader is set beforehand so the lifecycle is obtained and
					// started in the BDA's class-loader context.
					ContainerLifecycle lifeCycle = LifecycleFactory.getInstance().getLifecycle();
					// Initialize a new ContainerLifecycle for this ejb 

					lifeCycle.startApplication(bdaID.getJ2eeName().getApplication());
					ejbLifecycles.put(doe.getDeployedObject(), lifeCycle);
					// Marked only after startApplication returns without an exception.
					bdaID.setContextInitialized(true);
				}catch (Exception e) {
					if (tc.isErrorEnabled())
						Tr.error(tc, "CWOWB0104", app);

					Ffdc ffdc = Manager.Ffdc.getFfdc(e, this, this.getClass().getName()+ ".startEJBLifeCycle()", "407");
					if( ffdc.isLoggable() ) ffdc.log();
				} finally {
					// The original loader is restored and web context thread locals cleared
					// whatever the outcome.
					ThreadContextHelper.setClassLoader(original);
					WebContextsService.removeThreadLocals();
				}
			}
		}
	}

	/**
	 * Walks every scanned BDA name, keeps those whose application part equals this application's,
	 * and returns the first one flagged as an EJB jar; with several EJB jar BDAs the key set's
	 * iteration order decides, and null means none.
	 */
	private BDAIdentity doesThisApplicationHaveAnEJBjarBDA(
			DeployedApplication deployedApp) {
		BDAIdentity rc = null;
		J2EEName appJEEName = getJ2EEName(deployedApp);

		Set<J2EEName> scannerJEENames = getBDAJ2EENames();

		for (J2EEName scannerJ2EEName : scannerJEENames) {            
			if (! scannerJ2EEName.getApplication().equals(appJEEName.getApplication())) {
				continue;
			}
			BDAIdentity bdaID = ScannerServiceImpl.getBDAIdentity(scannerJ2EEName);
			if (bdaID.isEJBJarFile) {
				rc = bdaID;
				break;
			}
		}

		return rc;
	}

	private void debugBeanManager(DeployedObjectEvent doe) {
		if (tc.isDebugEnabled()) {
			// Looked up only when debug is on; a missing bean manager simply skips the dump.
			BeanManagerImpl bm = (BeanManagerImpl) WebBeansFinder.getExistingSingletonInstance(
					"org.apache.webbeans.container.BeanManagerImpl", doe.getDeployedObject().getClassLoader());
			if (null != bm) {
				Tr.debug(tc,bm + " :getBeans " + bm.getBeans());
			}
		}
	}

	private void logDeployedObjectEvent(DeployedObject dobj,
			ModuleFile moduleFile, String appName) {
		if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled())
			Tr.debug(tc, "logDeployedObjectEvent appName=" + appName + 
					" isWARFile=" + moduleFile.isWARFile() + 
					" isEJBJarFile=" + moduleFile.isEJBJarFile() +
					" isRARFile=" + moduleFile.isRARFile()
			);
		if ( TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled() ) {

			if (dobj.getMetaData() != null) {
				Tr.debug(tc, dobj.getMetaData().getName() + "-->" + dobj.getMetaData());
			}
		}
	}

	@Override
	public void vetoableChange(PropertyChangeEvent pce)
	throws PropertyVetoException {
		// Never throws PropertyVetoException, so no change is ever vetoed.
		state = (String) pce.getNewValue();
	}



	/**
	 * Begins CDI operation of the CDI module.
	 */
	public void start() throws RuntimeError, RuntimeWarning {
		if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled())
			Tr.entry(tc, "start");

		// When disabled nothing is registered, so no deployment events arrive and svInstance stays
		// null.
		if (! isEnabled()) {
			if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled())
				Tr.debug(tc, "jcdi not enabled");
			return;
		}

		try {
			ApplicationMgr appMgr = (ApplicationMgr) WsServiceRegistry.getService(this, ApplicationMgr.class);
			appMgr.addDeployedObjectListener(this);

			// listen to property change of server state
			Server server = (Server) WsServiceRegistry.getService(this, Server.class);
			// Server state changes reach propertyChange, which records when the server reaches
			// STARTED.
			server.addPropertyChangeListener("state", this);

			// Looked up eagerly; a failed lookup is tolerated and leaves the field null.
			getEjbContainerService();         
			
			InjectionEngine injectionEngine =  InjectionEngineAccessor.getInstance();
			// Registers processing of @Inject for components managed by the injection engine.
			injectionEngine.registerInjectionProcessor(InjectInjectionProcessor.class, Inject.class);
			// @Resource targets of type BeanManager are resolved through BeanManagerObjectFactory.
			injectionEngine.registerObjectFactory(Resource.class, BeanManager.class, BeanManagerObjectFactory.class, false, null, false);
			// Makes injectionMetaDataCreated run for each component so java:comp/BeanManager gets
			// bound.
			injectionEngine.registerInjectionMetaDataListener(this);

			// Published only after every registration above succeeded.
			svInstance = this;

		} catch (InjectionException e) {
			// Both failure paths record an FFDC entry, each with its own probe id, and rethrow as
			// RuntimeError, so start fails.
			if (tc.isDebugEnabled())
				Tr.debug(tc, " failed to register @Inject InjectionProcessor with the InjectionEngine");

			Ffdc ffdc = Manager.Ffdc.getFfdc(e, this, this.getClass().getName()+ ".start()", "270");
			if( ffdc.isLoggable() ) ffdc.log();

			throw new RuntimeError(e);

		} catch (Exception e) {
			if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled())
				Tr.debug(tc, "problems acquiring service: " + e.getMessage());
			Ffdc ffdc = Manager.Ffdc.getFfdc(e, this, this.getClass().getName()+ ".start()", "77");
			if( ffdc.isLoggable() ) ffdc.log();

			throw new RuntimeError(e);
		}

		if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled())
			Tr.exit(tc, "start");
	}

	@Override
	public J2EEName getJ2EEName(DeployedObject dobj) {
		J2EEName jeeName = null;
		// Modules use the name from their metadata when present; otherwise one is built from the
		// application and module names. For application "shop" and module "web.war" without
		// metadata this gives J2EENameImpl("shop", "web.war", null). Any other kind of deployed
		// object yields null.
		if (dobj instanceof DeployedModule) {
			DeployedModule dmod = (DeployedModule) dobj;
			ModuleMetaData mmd = (ModuleMetaData) dmod.getMetaData();
			if (null != mmd) {
				jeeName = mmd.getJ2EEName();
			} else {
				jeeName = new  J2EENameImpl(dmod.getDeployedApplication().getName(), dobj.getName(), null);                
			}

		} else if (dobj instanceof DeployedApplication) {
			DeployedApplication dapp = (DeployedApplication) dobj;

			ApplicationMetaData amd = (ApplicationMetaData) dapp.getMetaData();
			if (null != amd) {
				jeeName = amd.getJ2EEName();
			} else {
				jeeName = new  J2EENameImpl(dapp.getName(), null, null);
			}
		}

		if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled()) {
			Tr.debug(tc, dobj.getName() + "> getJ2EEName " +  jeeName);
		}
		return jeeName;
	}

	@Override
	public void injectionMetaDataCreated(InjectionMetaData injectionMetaData) throws InjectionException {
		// Client-container components get no binding; for all others java:comp/BeanManager is
		// bound as a Reference that BeanManagerObjectFactory resolves at lookup time.
		if(!injectionMetaData.getComponentNameSpaceConfiguration().isClientContainer()) {
			injectionMetaData.bindJavaComp("BeanManager", new Reference(BeanManager.class.getName(), BeanManagerObjectFactory.class.getName(), null));
		}
	}

	/**
	 * Returns the BeanManager stored for the J2EE name.
	 */
	@Override
	public IBMBeanManager getBeanManager(J2EEName j2eeName) {
		String methodName = "getBeanManager";
		if (tc.isDebugEnabled()) Tr.entry(tc, methodName, new Object [] {j2eeName});
		IBMBeanManager ibm = IBMBeanManagerStore.getBeanManager(j2eeName);
		if (tc.isDebugEnabled()) Tr.exit(tc, methodName, ibm);
		return ibm;
	}


	@Override
	public IBMBeanManager getBeanManager(ClassLoader cl) {
		String methodName = "getBeanManager";
		if (tc.isDebugEnabled()) Tr.entry(tc, methodName, new Object[] {cl});
		IBMBeanManager beanMgr = null;
		// The class loader is first mapped to its scanned BDA identity, and the bean manager is
		// then found by that BDA's J2EE name; a loader with no scanned BDA gives null.
		BDAIdentity bdaIdentity =  ScannerServiceImpl.getBDAIdentity(cl);
		if(bdaIdentity!=null) {
			beanMgr = IBMBeanManagerStore.getBeanManager(bdaIdentity.getJ2eeName());
		}
		if (tc.isDebugEnabled()) Tr.exit(tc, methodName, beanMgr);
		return beanMgr;
	}


	@Override
	public Class<?> getFirstEJBInterceptor(J2EEName j2eeName, Class<?> ejbImpl) {

		/*
		 * Return the WS-specific EJB interceptor, regardless of the
		 * archive or EJB class.
		 */
		Class<?> ejbInterceptor = WSEJBInterceptor.class;

		return ejbInterceptor;
	}


	@Override
	public Class<?> getEJBInterceptor(J2EEName j2eeName, Class<?> ejbImpl) {

		// Always the OpenWebBeans EJB interceptor, whatever name and class are passed.
		Class<?> ejbInterceptor = 
				OpenWebBeansEjbInterceptor.class;

		return ejbInterceptor;
	}

	/*
	 * @see
	 * com.ibm.ws.webbeans.services.JCDIService#isJCDIEnabled(com.ibm.ws.runtime.deploy
	 * .DeployedObject)
	 */
	@Override
	public boolean isJCDIEnabled(DeployedObject dobj) {
		String methodName = "isJCDIEnabled2";
		J2EEName j2eeName = getJ2EEName(dobj);
		if (tc.isDebugEnabled()) Tr.entry(tc, methodName, new Object [] {j2eeName});
		Tr.debug(tc, " already scanned? " + ScannerServiceImpl.isScanned(j2eeName, dobj.getClassLoader()));
		// Scans lazily when the object has not been scanned yet; a scan failure is logged and
		// reported as false instead of an exception.
		if (!ScannerServiceImpl.isScanned(j2eeName, dobj.getClassLoader())) {
			try {				
				populateOneDeployedObject(dobj);				
			} catch (Exception e) {
				if (tc.isErrorEnabled())
					Tr.error(tc, "CWOWB0103",
							"Error scanning " + dobj +  ": " + e.getMessage());
				return false;
			}
		}        
		boolean rc = isJCDIEnabled(j2eeName);
		if (tc.isDebugEnabled()) Tr.exit(tc, methodName, rc);
		return rc;
	}

	/*
	 * @see com.ibm.ws.webbeans.services.JCDIService#isJCDIEnabled(com.ibm.websphere.csi.J2EEName)
	 */
	@Override
	public boolean isJCDIEnabled(J2EEName j2eeName) {
		String methodName = "isJCDIEnabled";
		if (tc.isDebugEnabled()) Tr.entry(tc, methodName, new Object [] {j2eeName});
		boolean rc  =  false;		
		// A name counts as a BDA exactly when the scanner recorded an identity for it.
		if (null != ScannerServiceImpl.getBDAIdentity(j2eeName)) {
			rc = true;
		}
		if (tc.isDebugEnabled()) Tr.exit(tc, methodName, rc);
		return rc;
	}

	public static Set<J2EEName> getBDAJ2EENames() {
		// Returns the key set of the scanned-BDA map held by ScannerServiceImpl; callers iterate
		// it to find BDAs by application.
		return ScannerServiceImpl.getScannedBDAs().keySet();
	}

	static WebModuleBDATracker getWebModuleBDATracker() {
		return webModuleBDATracker;
	}

	/**
	 * @return the dependentcreationalContexts, unmodifiableMap
	 */
	public Map<Object, CreationalContext<?>> getCreationalContexts() {
		// Callers get a read-only view; changes go through store and release.
		return dependentcreationalContexts.unmodifiableMap();
	}

	/* (non-Javadoc)
	 * @see com.ibm.ws.webbeans.services.JCDIService#storeCreationalContext(java.lang.Object, javax.enterprise.context.spi.CreationalContext)
	 */
	@Override
	public CreationalContext<?> storeCreationalContext(Object owningInstance,
			CreationalContext<?> cc) {
		if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled())
			Tr.debug(tc, "storeCreationalContext {" + owningInstance + " --> " + cc + "}");
		// Returns the context previously stored for the same instance, if any, which this call
		// replaces.
		return dependentcreationalContexts.put(owningInstance, cc);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ws.webbeans.services.JCDIService#releaseCreationalContext(java.lang.Object)
	 */
	@Override
	public void releaseCreationalContext(Object instance) {
		// Null is ignored; the context is removed before release so this method releases a stored
		// context at most once.
		if (instance != null) {
			CreationalContext<?> ownerCreationalContext = 
					dependentcreationalContexts.remove(instance);

			if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled()) {
				Tr.debug(tc, "releaseCreationalContext {" + 
						Util.identity(instance) + " --> " + 
						ownerCreationalContext + "}");
			}

			if (ownerCreationalContext != null) {
				ownerCreationalContext.release();
				ownerCreationalContext = null;
			}
		}		
	}

	/* (non-Javadoc)
	 * @see com.ibm.ws.webbeans.services.JCDIService#getCreationalContext(java.lang.Object)
	 */
	@Override
	public CreationalContext<?> getCreationalContext(Object objectToInject) {
		return dependentcreationalContexts.get(objectToInject);
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled())
			Tr.debug(tc, "PropertyChangeEvent " + event.getPropertyName() + " " + event.getNewValue());

		// Only STARTED sets the flag, and nothing clears it; the cast expects the server state
		// value to be a String.
		String currentState = (String) event.getNewValue();

		if (currentState.equals("STARTED")) {

			applicationServerStarted = true;
			if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled())
				Tr.debug(tc, this + ">>applicationServerStarted");

		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.ws.webbeans.services.JCDIService#hasApplicationServerStarted()
	 */
	@Override
	public boolean hasApplicationServerStarted() {
		return applicationServerStarted;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ws.webbeans.services.JCDIService#getEjbContainerService()
	 */
	@Override
	public EJBContainer getEjbContainerService() {
		if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled())
			Tr.entry(tc, "getEjbContainerService", new Object[] {ejbContainerService});

		// A cached service is returned at once; after a failed lookup the field stays null, so the
		// next call tries again.
		if (ejbContainerService != null)
			return ejbContainerService;

		try {
			ejbContainerService = (EJBContainer) WsServiceRegistry.getService(this, EJBContainer.class);
		} catch (Exception e) {
			if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled())
				Tr.debug(tc, "getEjbContainerService", new Object [] {e});
		}

		if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled())
			Tr.exit(tc, "getEjbContainerService", new Object[] {ejbContainerService});
		return ejbContainerService;
	}

	@Override
	public J2EEName getJ2EENameForEJB(DeployedObject dobj, String moduleName, String ejbClassName) {
		if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled())
			Tr.entry(tc, "getJ2EENameForEJB", new Object[] {dobj, moduleName, ejbClassName});

		// The cast requires a DeployedModule. With application "shop", moduleName "orders.jar" and
		// ejbClassName "OrderBean", the result is J2EENameImpl("shop", "orders.jar", "OrderBean"),
		// whatever the module's own name is.
		DeployedModule dmod = (DeployedModule) dobj;
		J2EEName modJEEName = getJ2EEName(dmod);

		J2EEName jeename = new  J2EENameImpl(modJEEName.getApplication(), moduleName, ejbClassName);
		if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled())
			Tr.exit(tc, "getJ2EENameForEJB", new Object[] {jeename});

		return jeename;
	}

	@Override
	public Object newInstanceWithConstructorInjection(Class<?> clazz) throws IllegalAccessException, InstantiationException {
		
		CreationalContext<?> cc = null;
		Object instance = null;
		
		if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled())
			Tr.entry(tc, "newInstanceWithConstructorInjection", new Object[] {clazz});

		/*
		 * If this is an EJB being contextually injected, the last
		 * contextual session bean is available on the thread
		 */
		WSEjbBean<?> lastContextuallyInjectedEJB = WSEjbBean.getThreadLocalContextual();
		if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled())
			Tr.debug(tc, "  last contextual session bean is ", new Object [] {lastContextuallyInjectedEJB});
		/*
		 * Re-use the thread-local CC if it is the same bean class and the
		 * bean is not stateless
		 */
		if (lastContextuallyInjectedEJB != null && lastContextuallyInjectedEJB.getBeanClass().equals(clazz) && !lastContextuallyInjectedEJB.getEjbType().equals(SessionBeanType.STATELESS)) {
			if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled())
				Tr.debug(tc, "  This is a contextually injected stateful session bean, re-using CreationalContext passed to OWB for injection");
			
			Stack<CreationalContext<?>> stackCC = WSEjbBean.getStackOfCreationalContexts();

			// The top of the stack is the context OWB is currently using for injection; an empty
			// or missing stack falls through to creating a new one.
			if (stackCC != null && !stackCC.empty()) {
				cc = stackCC.peek();
				instance = lastContextuallyInjectedEJB.callConstructor(cc);
			} else {
				if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled())
					Tr.debug(tc, "    No thread-local CC was available, creating a new one");
			}
		}

		if (cc == null) {
			if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled())
				Tr.debug(tc, "  Not a contextually injected stateful session bean, or no thread-local CC available, creatng a new CC for injection");
			// The bean manager comes from the thread's context class loader; without one the class
			// is created through its no-argument constructor with no injection.
			BeanManager beanManager = getBeanManager(ThreadContextHelper.getContextClassLoader());
			if (beanManager == null) {
				if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled())
					Tr.debug(tc, "  Can't find corresponding beanManager, no ctor injection");
				instance = clazz.newInstance();
			} else {
				// The new context is stored only when a bean builds the instance, so
				// releaseCreationalContext can release it later; a context reused from the thread
				// is not stored here.
				cc = beanManager.createCreationalContext(null);
				WSEjbBean<?> ejbBean = findTargetBean(clazz, beanManager);

				if (ejbBean == null) {
					if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled())
						Tr.debug(tc, "  Can't find corresponding ejbBean, no ctor injection");
					// No EJB bean matched, so the new context is not stored and the instance is
					// made through the no-argument constructor.
					instance = clazz.newInstance();
				} else {
					instance = ejbBean.callConstructor(cc);
					storeCreationalContext(instance, cc);
				}

			}
		}

		if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled())
			Tr.exit(tc, "newInstanceWithConstructorInjection", 
					new Object[] {clazz, lastContextuallyInjectedEJB, instance, cc});
		
		return instance;
	}

	private WSEjbBean<?> findTargetBean(Class<?> clazz, BeanManager _manager) {
		WSEjbBean<?> ejbBean = null;
		
		// Lookups are cached per class in a weak map, and the bean, which holds its class, is held
		// weakly too, so entries go away with the class. The whole cache is cleared when an EAR is
		// destroyed.
		WeakReference<WSEjbBean<?>> resolved = resolvedBeans.get(clazz);
		ejbBean = resolved == null ? null : resolved.get();
		
		if (ejbBean != null) {
			return ejbBean;
		}

		/*
		 * The bean manager passed in is expected to be an IBMBeanManagerImpl
		 */
		IBMBeanManagerImpl ibmManager = (IBMBeanManagerImpl) _manager;
		// The underlying OWB bean manager holds the full set of registered components searched
		// below.
		BeanManagerImpl manager = ibmManager.getOWBBeanMgrImpl();
		
		Set<Bean<?>> beans = manager.getComponents();

		for (Iterator beanIterator = beans.iterator(); beanIterator.hasNext();) {
			Bean<?> bean = (Bean<?>) beanIterator.next();
			// Matching uses Class identity, so the same class loaded by another loader does not
			// match; only hits are cached, so a miss is searched again next time.
			if ( (bean instanceof BaseEjbBean) &&
					(bean.getBeanClass() == clazz) ){
				ejbBean = (WSEjbBean<?>) bean;
				resolvedBeans.put(clazz, new WeakReference<WSEjbBean<?>>(ejbBean));
				break;
			}

		}
		return ejbBean;
	}
}
