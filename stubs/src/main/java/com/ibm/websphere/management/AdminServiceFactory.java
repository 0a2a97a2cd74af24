package com.ibm.websphere.management;

/**
 * Stand-in for the server's admin service factory: the host sets the admin service of the
 * process.
 */
public final class AdminServiceFactory
{
    private static volatile AdminService adminService;

    private AdminServiceFactory()
    {
    }

    public static AdminService getAdminService()
    {
        return adminService;
    }

    public static void setAdminService(AdminService service)
    {
        adminService = service;
    }
}
