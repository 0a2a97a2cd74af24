package com.ibm.etools.commonarchive;

/**
 * Stand-in for the server's archive model: a module with the server's own bindings file.
 */
public interface ModuleFile extends org.eclipse.jst.j2ee.commonarchivecore.internal.ModuleFile
{
    /** The module-relative path of its bindings file, or null for a module that has none. */
    String getBindingsUri();
}
