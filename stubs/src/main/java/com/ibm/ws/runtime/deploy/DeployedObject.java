package com.ibm.ws.runtime.deploy;

import com.ibm.ws.runtime.metadata.MetaData;

import org.eclipse.jst.j2ee.commonarchivecore.internal.ModuleFile;

/**
 * Stand-in for the server's deployment model: an application or module as it is deployed, with
 * its archive, class loader, metadata and bindings.
 */
public class DeployedObject
{
    private final ModuleFile moduleFile;
    private final ClassLoader classLoader;
    private final MetaData metaData;
    private final Object binding;

    public DeployedObject(ModuleFile moduleFile, ClassLoader classLoader, MetaData metaData, Object binding)
    {
        this.moduleFile = moduleFile;
        this.classLoader = classLoader;
        this.metaData = metaData;
        this.binding = binding;
    }

    public String getName()
    {
        return moduleFile.getName();
    }

    public ModuleFile getModuleFile()
    {
        return moduleFile;
    }

    public ClassLoader getClassLoader()
    {
        return classLoader;
    }

    public MetaData getMetaData()
    {
        return metaData;
    }

    /** The web module's bindings for a WAR, else null. */
    public Object getBinding()
    {
        return binding;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "[" + getName() + "]";
    }
}
