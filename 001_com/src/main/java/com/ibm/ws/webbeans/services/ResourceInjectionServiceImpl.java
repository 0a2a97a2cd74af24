package com.ibm.ws.webbeans.services;

import com.ibm.ejs.csi.J2EENameImpl;
import com.ibm.ejs.csi.ResRefListImpl;
import com.ibm.ejs.models.base.bindings.commonbnd.DataSourceType;
import com.ibm.ejs.models.base.bindings.commonbnd.EjbRefBinding;
import com.ibm.ejs.models.base.bindings.commonbnd.EnvEntryType;
import com.ibm.ejs.models.base.bindings.commonbnd.MessageDestinationRefBinding;
import com.ibm.ejs.models.base.bindings.commonbnd.ResourceEnvRefBinding;
import com.ibm.ejs.models.base.bindings.commonbnd.ResourceRefBinding;
import com.ibm.ejs.models.base.bindings.managedbeansbnd.ManagedBeanBinding;
import com.ibm.ejs.models.base.bindings.managedbeansbnd.ManagedBeansBinding;
import com.ibm.ejs.models.base.bindings.webappbnd.WebAppBinding;
import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.ejs.util.Util;
import com.ibm.etools.commonarchive.impl.EJBJarFileImpl;
import com.ibm.etools.commonarchive.impl.WARFileImpl;
import com.ibm.ffdc.Ffdc;
import com.ibm.ffdc.Manager;
import com.ibm.websphere.csi.J2EEName;
import com.ibm.ws.metadata.MetaDataException;
import com.ibm.ws.runtime.deploy.DeployedModule;
import com.ibm.ws.runtime.deploy.DeployedObject;
import com.ibm.ws.runtime.metadata.ComponentMetaData;
import com.ibm.ws.runtime.metadata.ModuleMetaData;
import com.ibm.ws.threadContext.ComponentMetaDataAccessorImpl;
import com.ibm.ws.util.CompNameSpaceConfigHelper;
import com.ibm.ws.util.ImplFactory;
import com.ibm.ws.util.ResRefReferenceFactoryImpl;
import com.ibm.wsspi.injectionengine.ComponentNameSpaceConfiguration;
import com.ibm.wsspi.injectionengine.InjectionBinding;
import com.ibm.wsspi.injectionengine.InjectionEngine;
import com.ibm.wsspi.injectionengine.InjectionEngineAccessor;
import com.ibm.wsspi.injectionengine.InjectionException;
import com.ibm.wsspi.injectionengine.InjectionTarget;
import com.ibm.wsspi.injectionengine.ReferenceContext;
import com.ibm.wsspi.injectionengine.factory.EJBLinkReferenceFactory;

import java.lang.annotation.Annotation;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.webbeans.config.WebBeansFinder;
import org.apache.webbeans.ejb.WSEjbPlugin;
import org.apache.webbeans.plugins.PluginLoader;
import org.apache.webbeans.spi.ResourceInjectionService;
import org.apache.webbeans.spi.api.ResourceReference;
import org.apache.webbeans.util.SecurityUtil;
import org.eclipse.jst.j2ee.commonarchivecore.internal.ModuleFile;

/**
 * Bridge between the injection annotations specified by Java EE and injection
 * engine implementation.
 */
public class ResourceInjectionServiceImpl implements ResourceInjectionService {

    public static final String TR_GROUP = "JCDI";
    public static final String TR_TRANSLATION = "com.ibm.ws.webbeans.resources.jcdi";
    private static final TraceComponent tc = Tr.register(ResourceInjectionServiceImpl.class, TR_GROUP, TR_TRANSLATION);

    /**
     * Property to enable injection of cross EJB Module managed beans that have a binding
     * to the EJB.
     */
    private static final String CROSS_EJB_MODULE_BINDINGS = "com.ibm.ws.webbeans.crossEjbModuleBindings";

    /**
     * Flag if the injection of cross EJB Module managed beans with a binding
     * to an EJB is enabled.
     */
    private boolean isCrossEjbModuleBindings = Boolean.valueOf(
                                                               SecurityUtil.doPrivilegedGetSystemProperty(CROSS_EJB_MODULE_BINDINGS, "false"));

    /**
     * Modules managed by the injection service.
     */
    private Map<J2EEName, ResourceInjectionData> modules;

    /**
     * A fallback J2EEName that the injection service may use if none of the
     * other methods of getting the J2EEName succeed.
     */
    private ThreadLocal<J2EEName> fallbackJ2EENames;

    /**
     * Reference to injection engine.
     */
    private InjectionEngine injectionEngine;

    /**
     * The ReferenceContext containing the common binding objects for global
     * references shared across all modules in the application.
     */
    private ReferenceContext commonReferenceContext;

    /**
     * Map of the managed bean class name (key) to the J2EEName of the module (value)
     * in which it has a binding to an EJB.
     */
    private Map<String, J2EEName> classToModuleWithBindings;

    public ResourceInjectionServiceImpl() {
        modules = new HashMap<J2EEName, ResourceInjectionData>();
        fallbackJ2EENames = new ThreadLocal<J2EEName>();
        injectionEngine = null;
        commonReferenceContext = null;
        classToModuleWithBindings = new HashMap<String, J2EEName>();
    }

    public void initialize(DeployedObject dobj, J2EEName jeeName, ScannerServiceImpl se) throws InjectionException {
        if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled()) {
            Tr.entry(tc, "initialize", new Object[] { dobj, jeeName, se, this });
        }

        ResourceInjectionData rid = new ResourceInjectionData();
        ModuleFile file = dobj.getModuleFile();
        ManagedBeansBinding bindings = null;
        String bindingsUri = null;
        WebAppBinding wab = null;
        String wabUri = null;
        if (file instanceof EJBJarFileImpl) {
            bindings = ((EJBJarFileImpl) file).getManagedBeansBindings();
            bindingsUri = ((EJBJarFileImpl) file).getManagedBeanBindingsUri();
        } else if (file instanceof WARFileImpl) {
            bindings = ((WARFileImpl) file).getManagedBeansBindings();
            bindingsUri = ((WARFileImpl) file).getManagedBeanBindingsUri();
            wab = (WebAppBinding) dobj.getBinding();
            wabUri = ((com.ibm.etools.commonarchive.ModuleFile) dobj.getModuleFile()).getBindingsUri();
        }
        DeployedModule module = (DeployedModule) dobj;
        ComponentNameSpaceConfiguration compNS = getComponentNameSpaceConfiguration(se, module, jeeName, bindings, bindingsUri, wab, wabUri);
        // The engine and the common context are replaced on every call. The values from the most
        // recently initialized module are the ones that later lookups use.
        injectionEngine = InjectionEngineAccessor.getInstance();
        commonReferenceContext = injectionEngine.getCommonReferenceContext((ModuleMetaData) module.getMetaData());

        HashMap<Class<?>, InjectionTarget[]> injectionTargetMap = new HashMap<Class<?>, InjectionTarget[]>();

        // The engine fills the map in place, keyed by class, with the targets found for the
        // module's injection classes. Only after processing succeeds is the data registered. If it
        // fails, the module is left out of modules.
        injectionEngine.processInjectionMetaData(injectionTargetMap, compNS);

        rid.setInjectionTargetMap(injectionTargetMap);

        // Initializing the same name twice replaces the earlier data.
        modules.put(jeeName, rid);

        if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled()) {
            Tr.debug(tc, "initialze added resource data " + rid + " for module" + jeeName);
        }

        if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled()) {
            Tr.exit(tc, "initialize");
        }
    }

    /**
     * This helper method returns a ComponentNameSpaceConfiguration to be
     * used by the injection engine to process injections and lookups.
     *
     * @param se             ScannerServiceImpl for the module
     * @param module         DeployedModule for the deployed module or application
     * @param jeeName        the J2EEName of the module
     * @param mbb            the ManagedBeansBinding, could be null
     * @param mbbUri         the URI string for the ManagedBeansBinding, could be null
     * @param wab            the WebAppBinding, could be null
     * @param wabUri         the URI string for the WebApplicationBinding, could be null
     * @return a ComponentNameSpaceConfiguration for the module
     */
    private ComponentNameSpaceConfiguration getComponentNameSpaceConfiguration(ScannerServiceImpl se, DeployedModule module, J2EEName jeeName,
                                                                               ManagedBeansBinding mbb, String mbbUri,
                                                                               WebAppBinding wab, String wabUri) {

        if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled()) {
            Tr.entry(tc, "getComponentNameSpaceConfiguration", this);
        }

        // Get the set of bean classes, but remove EJBs as they have their own injection by the EJB container.
        Set<Class<?>> beanClasses = removeEJBClasses(se.getBeanClasses(), module.getClassLoader());
        List<String> beanClassNames = getBeanClassNames(beanClasses);
        EJBLinkReferenceFactory ejbLinkReferenceFactory = (EJBLinkReferenceFactory) ImplFactory.loadImplFromKey(EJBLinkReferenceFactory.class);
        ResRefReferenceFactoryImpl resRefReferenceFactory = new ResRefReferenceFactoryImpl();

        // Compiling ejb ref bindings
        Map<String, String> ejbRefBindings = new HashMap<String, String>(); // bndn
        Set<String> ejbRefBindingConflicts = new HashSet<String>();

        // Compiling message destination ref bindings
        Map<String, String> msgDestRefBindings = new HashMap<String, String>(); // bndn
        Set<String> msgDestRefBindingConflicts = new HashSet<String>();

        // Compiling resource ref bindings
        Map<String, String> resourceRefBindings = new HashMap<String, String>(); // bndn / extn
        Set<String> resourceRefBindingConflicts = new HashSet<String>();
        ResRefListImpl resRefList = new ResRefListImpl();

        // Compiling resource environment ref bindings
        Map<String, String> resourceEnvRefBindings = new HashMap<String, String>(); // bndn / extn
        Set<String> resourceEnvRefBindingConflicts = new HashSet<String>();

        // Compiling env-entry bindings
        Map<String, String> envEntryValues = new HashMap<String, String>(); // bndn
        Map<String, String> envEntryBindings = new HashMap<String, String>();
        Set<String> envEntryBindingConflicts = new HashSet<String>();

        // Compiling data source definition bindings
        Map<String, String> dataSourceBindings = new HashMap<String, String>(); // bndn / extn
        Set<String> dataSourceBindingConflicts = new HashSet<String>();

        // Bindings are collected only when the module has a managed-beans binding file. Without
        // one, every binding map stays empty, and the web-app bindings are not read either,
        // because that block is nested inside this check.
        if (mbb != null) {
            List<ManagedBeanBinding> bindings = mbb.getManagedBeanBindings();
            for (ManagedBeanBinding single : bindings) {
                String displayName = single.getClass_();
                // Only classes that survived EJB removal are bound. Bindings for EJB classes or
                // for unknown class names are ignored.
                if (beanClassNames.contains(displayName)) {
                    // Remembering the module per class lets injectJavaEEResources find this module
                    // later when the bean is created under another module's component. If the same
                    // class name is bound in several modules, the last one initialized wins.
                    if (isCrossEjbModuleBindings) {
                        classToModuleWithBindings.put(displayName, jeeName);
                    }
                    // EnvironmentRefs for resource reference etc.

                    // ejb-ref if any
                    List<EjbRefBinding> erbs = single.getEjbRefBindings();
                    CompNameSpaceConfigHelper.collectEjbRefBindings(mbbUri, displayName, erbs, ejbRefBindings, ejbRefBindingConflicts);

                    // resource-ref if any
                    List<ResourceRefBinding> rrbs = single.getResourceRefBindings();
                    CompNameSpaceConfigHelper.collectResourceRefBindings(
                                                                         mbbUri, displayName, rrbs, null, resourceRefBindings, resourceRefBindingConflicts, resRefList);

                    // resource-env-ref if any
                    List<ResourceEnvRefBinding> rerbs = single.getResourceEnvRefBindings();
                    CompNameSpaceConfigHelper.collectResourceEnvRefBindings(mbbUri, displayName, rerbs, resourceEnvRefBindings, resourceEnvRefBindingConflicts);

                    // message-destination-ref's with destination jndi names
                    List<MessageDestinationRefBinding> mdrbs = single.getMessageDestinationRefBindings();
                    CompNameSpaceConfigHelper.collectMessageDestinationRefBindings(mbbUri, displayName, mdrbs, msgDestRefBindings, msgDestRefBindingConflicts);

                    // env-entry name/value pairs
                    List<EnvEntryType> eebs = single.getEnvEntryBindings();
                    CompNameSpaceConfigHelper.collectEnvEntryBindings(mbbUri, displayName, eebs, envEntryValues, envEntryBindings, envEntryBindingConflicts);

                    // data-source-definition
                    List<DataSourceType> dsdbs = single.getDataSourceBindings();
                    CompNameSpaceConfigHelper.collectDataSourceDefinitionBindings(mbbUri, displayName, dsdbs, dataSourceBindings, dataSourceBindingConflicts);
                } else if (isCrossEjbModuleBindings == false) {
                    // Only this binding is skipped; the later managed beans are still looked at
                    continue;
                }
            }

            if (wab != null) {
                // Web-app bindings are not tied to one bean, so the module name stands in as the
                // display name used to attribute them. They land in the same maps as the
                // managed-bean bindings, so a name bound in both places shows up as a conflict.
                String displayName = module.getName(); // use name of module
                // ejb-ref if any
                List<EjbRefBinding> erbs = wab.getEjbRefBindings();
                CompNameSpaceConfigHelper.collectEjbRefBindings(wabUri, displayName, erbs, ejbRefBindings, ejbRefBindingConflicts);

                // resource-ref
                List<ResourceRefBinding> rrbs = wab.getResRefBindings();
                CompNameSpaceConfigHelper.collectResourceRefBindings(wabUri, displayName, rrbs, null,
                                                                     resourceRefBindings, resourceRefBindingConflicts, resRefList);

                // resource-env-ref if any
                List<ResourceEnvRefBinding> rerbs = wab.getResourceEnvRefBindings();
                CompNameSpaceConfigHelper.collectResourceEnvRefBindings(wabUri, displayName, rerbs, resourceEnvRefBindings, resourceEnvRefBindingConflicts);

                // message-destination-ref's with destination jndi names
                List<MessageDestinationRefBinding> mdrbs = wab.getMessageDestinationRefBindings();
                CompNameSpaceConfigHelper.collectMessageDestinationRefBindings(wabUri, displayName, mdrbs, msgDestRefBindings, msgDestRefBindingConflicts);

                // env-entry name/value pairs
                List<EnvEntryType> eebs = wab.getEnvEntryBindings();
                CompNameSpaceConfigHelper.collectEnvEntryBindings(wabUri, displayName, eebs, envEntryValues, envEntryBindings, envEntryBindingConflicts);

                // data-source-definition
                List<DataSourceType> dsdbs = wab.getDataSourceBindings();
                CompNameSpaceConfigHelper.collectDataSourceDefinitionBindings(wabUri, displayName, dsdbs, dataSourceBindings, dataSourceBindingConflicts);

            }

            // Each collector records names bound more than once instead of failing at once. All
            // collection finishes first, and then the first non-empty conflict set, in this fixed
            // order, aborts configuration.
            if (!ejbRefBindingConflicts.isEmpty()) {
                throw new MetaDataException("duplicate binding for EJBRef names: " + ejbRefBindingConflicts);
            }
            if (!resourceRefBindingConflicts.isEmpty()) {
                throw new MetaDataException("duplicate binding for ResourceRef names: " + resourceRefBindingConflicts);
            }
            if (!resourceEnvRefBindingConflicts.isEmpty()) {
                throw new MetaDataException("duplicate binding for ResourceEnvRef names: " + resourceEnvRefBindingConflicts);
            }
            if (!msgDestRefBindingConflicts.isEmpty()) {
                throw new MetaDataException("duplicate binding for MessageDestinationRef names: " + msgDestRefBindingConflicts);
            }
            if (!envEntryBindingConflicts.isEmpty()) {
                throw new MetaDataException("duplicate binding for EnvEntry names: " + envEntryBindingConflicts);
            }
            if (!dataSourceBindingConflicts.isEmpty()) {
                throw new MetaDataException("duplicate binding for DataSourceDefinition names: " + dataSourceBindingConflicts);
            }
        } else if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled()) {
            Tr.debug(tc, "null managed bean bindings for " + jeeName);
        }

        // Module name at app level.
        ComponentNameSpaceConfiguration compNSConfig = new ComponentNameSpaceConfiguration(module.getModuleFile().getName(), jeeName);
        // The flow kind marks these references as coming from managed beans rather than from EJB
        // or web components.
        compNSConfig.setOwningFlow(ComponentNameSpaceConfiguration.ReferenceFlowKind.MANAGED_BEAN);

        // Set ModuleMetaData on configuration.
        compNSConfig.setModuleMetaData((ModuleMetaData) module.getMetaData());

        // Set Module load strategy on configuration;
        compNSConfig.setModuleLoadStrategy(module.getModuleFile().getLoadStrategy());

        compNSConfig.setClassLoader(module.getClassLoader());

        // This is a copy of the filtered set, so later changes to the configuration's list do not
        // affect beanClasses.
        compNSConfig.setInjectionClasses(new ArrayList<Class<?>>(beanClasses));
        // BND elements in the module apply to all injections for that module
        compNSConfig.setEnvEntryValues(envEntryValues);
        compNSConfig.setEnvEntryBindings(envEntryBindings);
        compNSConfig.setEJBRefBindings(ejbRefBindings);
        compNSConfig.setResourceRefBindings(resourceRefBindings);
        compNSConfig.setResourceEnvRefBindings(resourceEnvRefBindings);
        compNSConfig.setMsgDestRefBindings(msgDestRefBindings);
        compNSConfig.setResourceRefConfigList(resRefList);
        compNSConfig.setDataSourceDefinitionBindings(dataSourceBindings);

        if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled()) {
            Tr.exit(tc, "getComponentNameSpaceConfiguration", compNSConfig);
        }

        return compNSConfig;
    }

    private List<String> getBeanClassNames(Set<Class<?>> beanClasses) {
        List<String> result = new ArrayList<String>();
        for (Class c : beanClasses) {
            result.add(c.getName());
        }
        return result;
    }

    /**
     * Helper method to weed the EJBs out of a set of classes.
     *
     * @param scannedBeanClassNames the set of bean classes to be managed by the OWB container
     * @param moduleCL the class loader of the module
     * @return the set of classes with EJBs removed
     */
    public Set<Class<?>> removeEJBClasses(
                                          Set<Class<?>> scannedBeanClassNames,
                                          ClassLoader moduleCL) {
        // The scanned set is copied, so the caller's set is never modified.
        Set<Class<?>> scannedClasses = new HashSet<Class<?>>(scannedBeanClassNames);

        // The plugin loader is a singleton per class loader. startUp runs on every call here, so
        // it must tolerate being called more than once.
        PluginLoader pluginLoader = (PluginLoader) WebBeansFinder.getSingletonInstance(PluginLoader.class.getName(), moduleCL);
        pluginLoader.startUp();
        WSEjbPlugin ejbPlugin = (WSEjbPlugin) pluginLoader.getEjbPlugin();

        Set<Class<?>> classesToBeRemoved = new HashSet<Class<?>>();
        // Determine the EJB classes that will be removed from the set.
        if (false == ejbPlugin.noEJBs()) {
            for (Class<?> clazz : scannedClasses) {
                if (ejbPlugin.isEJB(clazz.getName())) {
                    classesToBeRemoved.add(clazz);
                }
            }
        }
        if (tc.isDebugEnabled()) {
            Tr.debug(tc, "removeEJBClasses: " + classesToBeRemoved);
        }
        // Matches are collected first and removed afterwards, which avoids changing the set while
        // iterating over it.
        scannedClasses.removeAll(classesToBeRemoved);
        return scannedClasses;
    }

    /**
     * Process injection for specified class and object instance.
     *
     * @param clazz          managed bean or interceptor class
     * @param toInject       instance inject to
     * @param rid            the ResourceInjectionData to look up the injection targets in
     * @return true if injection targets were found for the class
     * @throws Exception
     */
    private Boolean inject(Class clazz, Object toInject, ResourceInjectionData rid) throws Exception {
        if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled()) {
            Tr.entry(tc, "inject", new Object[] { Util.identity(toInject) });
        }

        // True means only that the class has at least one target. Skipped CDI bindings still
        // count, so a class whose targets were all skipped also reports true, and the cross-module
        // search stops there.
        Boolean hasTargets = Boolean.FALSE;

        InjectionTarget[] targets = getInjectionTargets(clazz, rid);

        if (null != targets) {
            hasTargets = Boolean.TRUE;

            for (InjectionTarget target : targets) {

                // Bindings of this type belong to CDI injection outside java:comp and are left for
                // the CDI container. Only the other bindings go through the injection engine.
                if (target.getInjectionBinding() instanceof InjectInjectionBinding) {
                    //skip this CDI non-java:comp injection
                    if (tc.isDebugEnabled()) {
                        Tr.debug(tc, "inject", "skipping --> [" + target + "]");
                    }
                } else {
                    if (tc.isDebugEnabled()) {
                        Tr.debug(tc, "inject", "about to inject resource --> [" + targets + "]");
                    }
                    try {
                        injectionEngine.inject(toInject, target);
                    } catch (InjectionException e) {
                        if (tc.isErrorEnabled())
                            Tr.error(tc, "CWOWB0102", e.getMessage());
                        Ffdc ffdc = Manager.Ffdc.getFfdc(e, this, getClass().getName() + ".inject()", "180");
                        if (ffdc.isLoggable()) {
                            ffdc.log();
                        }
                        // The failure is logged and recorded before it is rethrown, so it stays
                        // visible even where a caller swallows it.
                        throw e;
                    }
                    if (tc.isDebugEnabled()) {
                        Tr.debug(tc, "inject", "injected resource --> [" + target + "]");
                    }
                }
            }
        }
        if (tc.isEntryEnabled()) {
            Tr.exit(tc, "inject");
        }
        return hasTargets;
    }

    /**
     * Utility method to return the array of injection targets for the specified
     * class and ResourceInjectionData.
     *
     * @param clazz the managed bean class
     * @param rid the ResourceInjectionData for the current module
     * @return the array of InjectionTargets found by the injection engine or null if not found
     */
    private InjectionTarget[] getInjectionTargets(Class<?> clazz, ResourceInjectionData rid) {
        InjectionTarget[] targets = rid == null ? null : rid.getInjectionTargets(clazz);
        // The following is returned when there are no injection targets for the class
        if (targets == null || targets.length == 0) {
            if (tc.isDebugEnabled()) {
                Tr.debug(tc, "inject", clazz + " no injection targets found ");
            }
            return null;
        } else {
            if (tc.isDebugEnabled()) {
                Tr.debug(tc, "inject", clazz + " injection targets found " + Arrays.asList(targets));
            }
            return targets;
        }
    }

    @Override
    public void clear() {
        if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled()) {
            Tr.entry(tc, "clear", this);
        }

        if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled()) {
            Tr.exit(tc, "clear");
        }
    }

    @Override
    public <X, T extends Annotation> X getResourceReference(ResourceReference<X, T> resourceReference) {
        if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled()) {
            Tr.entry(tc, "getResourceReference", new Object[] { resourceReference.getName(), resourceReference.getOwnerClass(), resourceReference.getResourceType(), this });
        }
        ComponentMetaData cmd = ComponentMetaDataAccessorImpl.getComponentMetaDataAccessor().getComponentMetaData();
        J2EEName name = cmd.getJ2EEName();
        // Modules are registered under the J2EEName passed to initialize, while the name on the
        // thread may also carry a component part. Rebuilding it from only the application and
        // module parts makes the lookup key match the registered one.
        J2EEName simplified = new J2EENameImpl(name.getApplication(), name.getModule(), null);
        ResourceInjectionData rid = modules.get(simplified);
        if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled()) {
            Tr.debug(tc, "getResourceReference looked up data " + rid + "for EE name " + simplified);
        }
        Object injectedObject = null;
        InjectionTarget[] targets = getInjectionTargets(resourceReference.getOwnerClass(), rid);
        // The common reference context holds global references shared across all modules in the
        // application. It is consulted only when the module's own data has no targets for the
        // owner class. A lookup failure there is logged and treated as no targets, so the method
        // returns null rather than throwing.
        if (targets == null && commonReferenceContext != null) {
            try {
                targets = commonReferenceContext.getInjectionTargets(resourceReference.getOwnerClass());
            } catch (InjectionException e) {
                if (tc.isErrorEnabled())
                    Tr.error(tc, "CWOWB0102", e.getMessage());
                Ffdc ffdc = Manager.Ffdc.getFfdc(e, this, getClass().getName() + ".getResourceReference()", "274");
                if (ffdc.isLoggable()) {
                    ffdc.log();
                }
            }
        }
        if (targets != null) {
            outerloop: for (InjectionTarget target : targets) {
                if (tc.isDebugEnabled()) {
                    Tr.debug(tc, target.getMember().toString());
                }
                // A target matches only if its member name equals the reference name, its
                // binding's injection class type equals the requested type exactly, and the
                // reference supports the binding's annotation type. The first match whose object
                // can be obtained ends the search. If getting the object fails, the failure is
                // logged and the next target is tried.
                if (target.getMember().getName().equals(resourceReference.getName())) {
                    InjectionBinding<?> binding = target.getInjectionBinding();
                    if (tc.isDebugEnabled()) {
                        Tr.debug(tc, binding.toString());
                    }
                    if (binding.getInjectionClassType().equals(resourceReference.getResourceType()) && resourceReference.supports(binding.getAnnotationType())) {
                        try {
                            injectedObject = binding.getInjectionObject();
                            break outerloop;
                        } catch (InjectionException e) {
                            if (tc.isErrorEnabled())
                                Tr.error(tc, "CWOWB0102", e.getMessage());
                            Ffdc ffdc = Manager.Ffdc.getFfdc(e, this, getClass().getName() + ".getResourceReference()", "274");
                            if (ffdc.isLoggable()) {
                                ffdc.log();
                            }
                        }
                    }
                }
            }
        }
        if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled()) {
            Tr.exit(tc, "getResourceReference", injectedObject);
        }
        // The cast is unchecked. Null is returned when no target matched or every matching binding
        // failed.
        return (X) injectedObject;
    }

    @Override
    public void injectJavaEEResources(final Object managedBeanInstance) throws Exception {
        if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled()) {
            Tr.entry(tc, "injectJavaEEResources", new Object[] { Util.identity(managedBeanInstance) });
        }
        ComponentMetaData cmd = ComponentMetaDataAccessorImpl.getComponentMetaDataAccessor().getComponentMetaData();
        J2EEName name = null;
        // With cross-module bindings on, the module that declared a binding for this bean's class
        // takes priority over the module of the component on the thread. The lookup key is the
        // runtime class name, so an instance of a subclass or proxy with a different name falls
        // back to the thread's component.
        if (isCrossEjbModuleBindings) {
            // Test is enabled to allow cross module binding injects
            // Find the J2EEName of the module that actually has a binding
            // to the EJB of this managed bean.
            Class injectionClass = managedBeanInstance.getClass();
            String className = injectionClass.getName();
            name = classToModuleWithBindings.get(className);
        }
        if (name == null) {
            name = cmd.getJ2EEName();
        }
        // The fallback name is per thread and is set by putFallbackJ2EEName. It is used only when
        // neither the cross-module map nor the component metadata supplied a name.
        if (name == null) {
            //Fallback J2EEName value should be more reliable in cases
            //where there is no ComponentMetaData on stack
            name = fallbackJ2EENames.get();
            if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled()) {
                Tr.debug(tc, "Retrived fallback J2EEName on Thread {0}, found {1}", new Object[] { Thread.currentThread(), name });
            }
        }
        // Same key reduction as in getResourceReference: only the application and module parts
        // take part in the lookup.
        J2EEName simplified = new J2EENameImpl(name.getApplication(), name.getModule(), null);
        ResourceInjectionData rid = modules.get(simplified);
        if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled()) {
            Tr.debug(tc, "injectJavaEEResources looked up " + rid + " for EE name " + simplified);
        }
        try {
            if (isCrossEjbModuleBindings) {
                // Test is enabled to allow cross module binding injects
                Boolean hasTargets = callInject(managedBeanInstance, rid);
                // With cross-module bindings on, a class with no targets in its own module's data
                // is retried against every other registered module. The search stops at the first
                // module that reports targets, so if several modules have bindings for the same
                // class, which one wins depends on HashMap iteration order.
                if (hasTargets == false) {
                    // try to find targets in some other module
                    Set<J2EEName> modulesSet = modules.keySet();
                    Iterator<J2EEName> moduleIterator = modulesSet.iterator();
                    ResourceInjectionData otherRid = null;
                    while (hasTargets == false && moduleIterator.hasNext()) {
                        otherRid = modules.get(moduleIterator.next());
                        // The module already tried is skipped by identity. Any other entry is
                        // tried, even if it holds equal but distinct data.
                        if (rid != otherRid) {
                            // try injection if the other ResourceInjectionData is different
                            // than the one we already tried.
                            hasTargets = callInject(managedBeanInstance, otherRid);
                        }
                    }
                }
            } else {
                // Injection runs with this code's own privileges instead of the caller's. The
                // result of inject is not used here.
                AccessController.doPrivileged(
                                              new PrivilegedExceptionAction() {
                                                  @Override
                                                  public Object run() throws Exception {
                                                      inject(managedBeanInstance.getClass(), managedBeanInstance, rid);
                                                      return null;
                                                  }
                                              }
                        );
            }
        } catch (PrivilegedActionException pae) {
            Exception e = pae.getException();
            if (tc.isErrorEnabled())
                Tr.error(tc, "CWOWB0102", e.getLocalizedMessage());
            throw e;
        }

        if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled()) {
            Tr.exit(tc, "injectJavaEEResources");
        }
    }

    /**
     * Helper method for the call to the implementation method inject(Class, Object, ResourceInjectionData)
     * within the doPrivileged block.
     *
     * @param mbInstance managed bean instance
     * @param rid the ResourceInjectionData for this application
     * @return true if injection targets were found for the instance's class
     * @throws PrivilegedActionException
     */
    private Boolean
    callInject(final Object mbInstance, final ResourceInjectionData rid) throws PrivilegedActionException {
        // A checked exception thrown by inject comes back wrapped in PrivilegedActionException,
        // which the caller unwraps.
        Boolean hasTargets = AccessController.doPrivileged(
                                                           new PrivilegedExceptionAction<Boolean>() {
                                                               @Override
                                                               public Boolean run() throws Exception {
                                                                   Boolean hasTargets = inject(mbInstance.getClass(), mbInstance, rid);
                                                                   return hasTargets;
                                                               }
                                                           });
        return hasTargets;
    }

    public void putFallbackJ2EEName(J2EEName j2eeName) {
        if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled()) {
            Tr.debug(tc, "Stashing fallback J2EEName on Thread, name: {0}", new Object[] { j2eeName });
        }
        // The value stays on this thread until removeFallbackJ2EEName runs. On pooled threads it
        // must be removed after use, or a later request may pick up this name.
        fallbackJ2EENames.set(j2eeName);
    }

    public void removeFallbackJ2EEName() {
        J2EEName j2eeName = fallbackJ2EENames.get();
        if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled()) {
            Tr.debug(tc, "Removing fallback J2EEName from Thread, removed name: {0}", new Object[] { j2eeName });
        }
        // remove clears the slot instead of setting it to null, so the thread no longer holds an
        // entry.
        fallbackJ2EENames.remove();
    }

}
