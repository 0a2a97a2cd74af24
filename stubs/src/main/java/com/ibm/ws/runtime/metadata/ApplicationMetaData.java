package com.ibm.ws.runtime.metadata;

import com.ibm.websphere.csi.J2EEName;

/**
 * Stand-in for the server's runtime metadata of an application.
 */
public class ApplicationMetaData extends MetaData
{
    public ApplicationMetaData(J2EEName j2eeName)
    {
        super(j2eeName);
    }
}
