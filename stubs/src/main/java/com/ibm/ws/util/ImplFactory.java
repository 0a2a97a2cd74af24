package com.ibm.ws.util;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Stand-in for the server's implementation factory: the first implementation of a type that is
 * registered under META-INF/services, or null when there is none.
 */
public final class ImplFactory
{
    private ImplFactory()
    {
    }

    public static Object loadImplFromKey(Class<?> key)
    {
        Iterator<?> impls = ServiceLoader.load(key).iterator();
        return impls.hasNext() ? impls.next() : null;
    }
}
