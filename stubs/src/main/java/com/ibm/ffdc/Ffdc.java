package com.ibm.ffdc;

/**
 * Stand-in for the server's first-failure data capture: one incident, logged to standard error.
 */
public class Ffdc
{
    private final Throwable failure;
    private final String sourceId;
    private final String probeId;

    Ffdc(Throwable failure, String sourceId, String probeId)
    {
        this.failure = failure;
        this.sourceId = sourceId;
        this.probeId = probeId;
    }

    public boolean isLoggable()
    {
        return failure != null;
    }

    public void log()
    {
        // The server writes incident files; this prints one line.
        System.err.println("FFDC " + sourceId + " probe " + probeId + ": " + failure);
    }
}
