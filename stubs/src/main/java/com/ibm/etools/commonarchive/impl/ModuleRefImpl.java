package com.ibm.etools.commonarchive.impl;

import org.eclipse.jst.j2ee.commonarchivecore.internal.EJBModuleRef;
import org.eclipse.jst.j2ee.commonarchivecore.internal.ModuleFile;

/**
 * Stand-in for the server's archive model: an application's reference to one of its modules.
 */
public class ModuleRefImpl implements EJBModuleRef
{
    private final ModuleFile moduleFile;

    public ModuleRefImpl(ModuleFile moduleFile)
    {
        this.moduleFile = moduleFile;
    }

    public boolean isEJB()
    {
        return moduleFile.isEJBJarFile();
    }

    public String getUri()
    {
        return moduleFile.getName();
    }

    public ModuleFile getModuleFile()
    {
        return moduleFile;
    }
}
