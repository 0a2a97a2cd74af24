package com.ibm.ejs.util;

/**
 * Stand-in for the server's trace utilities.
 */
public final class Util
{
    private Util()
    {
    }

    /** Class name and identity hash of an object, without calling its own toString. */
    public static String identity(Object o)
    {
        return o == null ? "null" : o.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(o));
    }
}
