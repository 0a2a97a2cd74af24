package org.eclipse.jst.j2ee.commonarchivecore.internal;

/**
 * Stand-in for the server's archive model: an application's reference to one of its modules.
 */
public interface ModuleRef
{
    boolean isEJB();

    String getUri();

    ModuleFile getModuleFile();
}
