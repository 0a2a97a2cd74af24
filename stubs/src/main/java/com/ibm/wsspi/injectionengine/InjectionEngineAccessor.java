package com.ibm.wsspi.injectionengine;

/**
 * Stand-in for the server's injection engine: the engine of this process.
 */
public final class InjectionEngineAccessor
{
    private static final InjectionEngine engine = new InjectionEngine();

    private InjectionEngineAccessor()
    {
    }

    public static InjectionEngine getInstance()
    {
        return engine;
    }
}
