package org.eclipse.jst.j2ee.commonarchivecore.internal;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the server's archive model: one deployed module, read from an exploded folder.
 */
public interface ModuleFile
{
    String getName();

    String getBinariesPath() throws FileNotFoundException;

    EARFile getEARFile();

    boolean isEARFile();

    boolean isWARFile();

    boolean isEJBJarFile();

    boolean isRARFile();

    /** The folder the module is loaded from. */
    File getLoadStrategy();
}
