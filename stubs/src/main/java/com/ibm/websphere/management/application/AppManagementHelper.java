package com.ibm.websphere.management.application;

import java.io.File;

/**
 * Stand-in for the server's application management helper. System applications are the ones
 * installed under a folder named {@code systemApps}.
 */
public final class AppManagementHelper
{
    private AppManagementHelper()
    {
    }

    public static boolean isSystemApp(String path)
    {
        for (File f = new File(path).getAbsoluteFile(); f != null; f = f.getParentFile())
        {
            if ("systemApps".equals(f.getName()))
            {
                return true;
            }
        }
        return false;
    }
}
