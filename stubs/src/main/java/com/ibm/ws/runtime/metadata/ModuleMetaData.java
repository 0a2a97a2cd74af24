package com.ibm.ws.runtime.metadata;

import java.util.ArrayList;
import java.util.List;

import com.ibm.websphere.csi.J2EEName;

/**
 * Stand-in for the server's runtime metadata of a module and its components.
 */
public class ModuleMetaData extends MetaData
{
    private final List<ComponentMetaData> components = new ArrayList<ComponentMetaData>();

    public ModuleMetaData(J2EEName j2eeName)
    {
        super(j2eeName);
    }

    public List<ComponentMetaData> getComponentMetaDatas()
    {
        return components;
    }
}
