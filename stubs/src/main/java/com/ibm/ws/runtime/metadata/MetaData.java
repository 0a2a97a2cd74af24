package com.ibm.ws.runtime.metadata;

import com.ibm.websphere.csi.J2EEName;

/**
 * Stand-in for the server's runtime metadata: the name of an application, module or component.
 */
public class MetaData
{
    private final J2EEName j2eeName;

    public MetaData(J2EEName j2eeName)
    {
        this.j2eeName = j2eeName;
    }

    public String getName()
    {
        return j2eeName.toString();
    }

    public J2EEName getJ2EEName()
    {
        return j2eeName;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "[" + j2eeName + "]";
    }
}
