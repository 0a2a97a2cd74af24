package org.eclipse.jst.j2ee.commonarchivecore.internal;

import org.eclipse.emf.common.util.EList;

/**
 * Stand-in for the server's archive model: an application and the modules it holds.
 */
public interface EARFile extends ModuleFile
{
    EList<ModuleRef> getModuleRefs();
}
