package com.ibm.etools.commonarchive.impl;

import java.io.File;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jst.j2ee.commonarchivecore.internal.EARFile;
import org.eclipse.jst.j2ee.commonarchivecore.internal.ModuleFile;
import org.eclipse.jst.j2ee.commonarchivecore.internal.ModuleRef;

/**
 * Stand-in for the server's archive model: an application made of module folders.
 */
public class EARFileImpl extends ModuleFileImpl implements EARFile
{
    private final EList<ModuleRef> moduleRefs = new BasicEList<ModuleRef>();

    public EARFileImpl(String name, File root)
    {
        super(name, root, null);
    }

    @Override
    public boolean isEARFile()
    {
        return true;
    }

    public EList<ModuleRef> getModuleRefs()
    {
        return moduleRefs;
    }

    public void addModule(ModuleFile module)
    {
        moduleRefs.add(new ModuleRefImpl(module));
    }
}
