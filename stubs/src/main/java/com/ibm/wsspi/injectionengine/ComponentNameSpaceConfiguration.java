/*
 * Holds a component's display name, J2EE name, module metadata, load folder, class loader,
 * injection classes, env-entry values and reference bindings through plain setters, for the
 * injection engine to read; the injection classes and env-entry values start empty rather than
 * null.
 */
package com.ibm.wsspi.injectionengine;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.ibm.ejs.csi.ResRefListImpl;
import com.ibm.websphere.csi.J2EEName;
import com.ibm.ws.runtime.metadata.ModuleMetaData;

/**
 * Stand-in for the server's injection engine: what the engine needs to know of a component's name
 * space, its injection classes and the bindings of its references.
 */
public class ComponentNameSpaceConfiguration
{
    public enum ReferenceFlowKind
    {
        MANAGED_BEAN
    }

    private final String displayName;
    private final J2EEName j2eeName;
    private ReferenceFlowKind owningFlow;
    private ModuleMetaData moduleMetaData;
    private File moduleLoadStrategy;
    private ClassLoader classLoader;
    private boolean clientContainer;
    private List<Class<?>> injectionClasses = Collections.emptyList();
    private Map<String, String> envEntryValues = Collections.emptyMap();
    private Map<String, String> envEntryBindings;
    private Map<String, String> ejbRefBindings;
    private Map<String, String> resourceRefBindings;
    private Map<String, String> resourceEnvRefBindings;
    private Map<String, String> msgDestRefBindings;
    private ResRefListImpl resourceRefConfigList;
    private Map<String, String> dataSourceDefinitionBindings;

    public ComponentNameSpaceConfiguration(String displayName, J2EEName j2eeName)
    {
        this.displayName = displayName;
        this.j2eeName = j2eeName;
    }

    public void setOwningFlow(ReferenceFlowKind owningFlow)
    {
        this.owningFlow = owningFlow;
    }

    public ModuleMetaData getModuleMetaData()
    {
        return moduleMetaData;
    }

    public void setModuleMetaData(ModuleMetaData moduleMetaData)
    {
        this.moduleMetaData = moduleMetaData;
    }

    public void setModuleLoadStrategy(File moduleLoadStrategy)
    {
        this.moduleLoadStrategy = moduleLoadStrategy;
    }

    public void setClassLoader(ClassLoader classLoader)
    {
        this.classLoader = classLoader;
    }

    public boolean isClientContainer()
    {
        return clientContainer;
    }

    public void setClientContainer(boolean clientContainer)
    {
        this.clientContainer = clientContainer;
    }

    public List<Class<?>> getInjectionClasses()
    {
        return injectionClasses;
    }

    public void setInjectionClasses(List<Class<?>> injectionClasses)
    {
        this.injectionClasses = injectionClasses;
    }

    public Map<String, String> getEnvEntryValues()
    {
        return envEntryValues;
    }

    public void setEnvEntryValues(Map<String, String> envEntryValues)
    {
        this.envEntryValues = envEntryValues;
    }

    public void setEnvEntryBindings(Map<String, String> envEntryBindings)
    {
        this.envEntryBindings = envEntryBindings;
    }

    public void setEJBRefBindings(Map<String, String> ejbRefBindings)
    {
        this.ejbRefBindings = ejbRefBindings;
    }

    public void setResourceRefBindings(Map<String, String> resourceRefBindings)
    {
        this.resourceRefBindings = resourceRefBindings;
    }

    public void setResourceEnvRefBindings(Map<String, String> resourceEnvRefBindings)
    {
        this.resourceEnvRefBindings = resourceEnvRefBindings;
    }

    public void setMsgDestRefBindings(Map<String, String> msgDestRefBindings)
    {
        this.msgDestRefBindings = msgDestRefBindings;
    }

    public void setResourceRefConfigList(ResRefListImpl resourceRefConfigList)
    {
        this.resourceRefConfigList = resourceRefConfigList;
    }

    public void setDataSourceDefinitionBindings(Map<String, String> dataSourceDefinitionBindings)
    {
        this.dataSourceDefinitionBindings = dataSourceDefinitionBindings;
    }
}
