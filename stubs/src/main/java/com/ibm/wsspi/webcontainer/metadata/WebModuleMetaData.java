package com.ibm.wsspi.webcontainer.metadata;

import com.ibm.websphere.csi.J2EEName;
import com.ibm.ws.runtime.metadata.ModuleMetaData;

/**
 * Stand-in for the server's runtime metadata of a web module.
 */
public class WebModuleMetaData extends ModuleMetaData
{
    public WebModuleMetaData(J2EEName j2eeName)
    {
        super(j2eeName);
    }
}
