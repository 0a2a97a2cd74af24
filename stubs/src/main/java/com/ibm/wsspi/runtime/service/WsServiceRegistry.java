package com.ibm.wsspi.runtime.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the server's service registry: hands back the service registered for a type.
 */
public final class WsServiceRegistry
{
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<Class<?>, Object>();

    private WsServiceRegistry()
    {
    }

    public static void addService(Object service, Class<?> type)
    {
        services.put(type, service);
    }

    public static Object getService(Object caller, Class<?> type)
    {
        return services.get(type);
    }
}
