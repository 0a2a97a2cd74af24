package com.ibm.ejs.ras;

/**
 * Stand-in for the server's trace: one registered class, with the message bundle its errors
 * are read from. Entry, exit and debug trace is on when the system property
 * {@code ras.trace} is {@code true}.
 */
public class TraceComponent
{
    final String name;
    final String bundleName;

    TraceComponent(String name, String bundleName)
    {
        this.name = name;
        this.bundleName = bundleName;
    }

    public static boolean isAnyTracingEnabled()
    {
        // Unlike the server's per-component trace specification, one system property enables all
        // tracing.
        return Boolean.getBoolean("ras.trace");
    }

    public boolean isEntryEnabled()
    {
        return isAnyTracingEnabled();
    }

    public boolean isDebugEnabled()
    {
        return isAnyTracingEnabled();
    }

    public boolean isErrorEnabled()
    {
        return true;
    }
}
