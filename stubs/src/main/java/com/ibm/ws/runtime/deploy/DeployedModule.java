package com.ibm.ws.runtime.deploy;

import com.ibm.ws.runtime.metadata.ModuleMetaData;

import org.eclipse.jst.j2ee.commonarchivecore.internal.ModuleFile;

/**
 * Stand-in for the server's deployment model: a deployed module of an application.
 */
public class DeployedModule extends DeployedObject
{
    private final DeployedApplication application;

    public DeployedModule(ModuleFile moduleFile, ClassLoader classLoader, ModuleMetaData metaData, Object binding,
            DeployedApplication application)
    {
        super(moduleFile, classLoader, metaData, binding);
        this.application = application;
        application.getModules().add(this);
    }

    public DeployedApplication getDeployedApplication()
    {
        return application;
    }
}
