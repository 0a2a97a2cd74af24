package com.ibm.wsspi.injectionengine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the server's injection engine: the injection targets found for the classes of
 * all modules of one application.
 */
public class ReferenceContext
{
    private final Map<Class<?>, InjectionTarget[]> targets = new ConcurrentHashMap<Class<?>, InjectionTarget[]>();

    void add(Map<Class<?>, InjectionTarget[]> more)
    {
        targets.putAll(more);
    }

    public InjectionTarget[] getInjectionTargets(Class<?> c) throws InjectionException
    {
        return targets.get(c);
    }
}
