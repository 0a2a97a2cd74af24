package com.ibm.ws.runtime.metadata;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.ibm.websphere.csi.J2EEName;

/**
 * Stand-in for the server's runtime metadata of a component, with the names bound in its
 * java:comp namespace.
 */
public class ComponentMetaData extends MetaData
{
    private final ModuleMetaData moduleMetaData;
    private final Map<String, Object> javaComp = new ConcurrentHashMap<String, Object>();

    public ComponentMetaData(J2EEName j2eeName, ModuleMetaData moduleMetaData)
    {
        super(j2eeName);
        this.moduleMetaData = moduleMetaData;
        moduleMetaData.getComponentMetaDatas().add(this);
    }

    public ModuleMetaData getModuleMetaData()
    {
        return moduleMetaData;
    }

    /** The objects bound under java:comp, by name relative to java:comp. */
    public Map<String, Object> getJavaComp()
    {
        return javaComp;
    }
}
