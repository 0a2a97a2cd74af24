package com.ibm.wsspi.injectionengine;

import com.ibm.ws.runtime.metadata.ComponentMetaData;

/**
 * Stand-in for the server's injection engine: the name space of one component while it is
 * created.
 */
public class InjectionMetaData
{
    private final ComponentNameSpaceConfiguration compNS;
    private final ComponentMetaData cmd;

    public InjectionMetaData(ComponentNameSpaceConfiguration compNS, ComponentMetaData cmd)
    {
        this.compNS = compNS;
        this.cmd = cmd;
    }

    public ComponentNameSpaceConfiguration getComponentNameSpaceConfiguration()
    {
        return compNS;
    }

    /** Binds an object under java:comp for the component. */
    public void bindJavaComp(String name, Object object)
    {
        cmd.getJavaComp().put(name, object);
    }
}
