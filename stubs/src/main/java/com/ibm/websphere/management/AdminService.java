package com.ibm.websphere.management;

/**
 * Stand-in for the server's admin service: the type of this server process.
 */
public class AdminService
{
    private final String serverType;

    public AdminService(String serverType)
    {
        this.serverType = serverType;
    }

    public String getServerType()
    {
        return serverType;
    }
}
