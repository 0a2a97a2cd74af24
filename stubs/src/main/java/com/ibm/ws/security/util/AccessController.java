package com.ibm.ws.security.util;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

/**
 * Stand-in for the server's privileged-action helper. This runtime installs no security
 * manager, so the action runs as it is; a checked exception comes back wrapped.
 */
public final class AccessController
{
    private AccessController()
    {
    }

    public static <T> T doPrivileged(PrivilegedExceptionAction<T> action) throws PrivilegedActionException
    {
        try
        {
            return action.run();
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new PrivilegedActionException(e);
        }
    }
}
