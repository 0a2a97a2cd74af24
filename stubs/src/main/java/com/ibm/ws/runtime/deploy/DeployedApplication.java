package com.ibm.ws.runtime.deploy;

import java.util.ArrayList;
import java.util.List;

import com.ibm.ws.runtime.metadata.ApplicationMetaData;

import org.eclipse.jst.j2ee.commonarchivecore.internal.EARFile;

/**
 * Stand-in for the server's deployment model: a deployed application and its modules.
 */
public class DeployedApplication extends DeployedObject
{
    private final List<DeployedModule> modules = new ArrayList<DeployedModule>();

    public DeployedApplication(EARFile earFile, ClassLoader classLoader, ApplicationMetaData metaData)
    {
        super(earFile, classLoader, metaData, null);
    }

    public List<DeployedModule> getModules()
    {
        return modules;
    }
}
