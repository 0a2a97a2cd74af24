package com.ibm.ffdc;

/**
 * Stand-in for the server's first-failure data capture manager.
 */
public final class Manager
{
    public static final Manager Ffdc = new Manager();

    private Manager()
    {
    }

    public Ffdc getFfdc(Throwable failure, Object reporter, String sourceId, String probeId)
    {
        return new Ffdc(failure, sourceId, probeId);
    }
}
