package com.ibm.ejs.ras;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in for the server's trace and message service. Errors are message keys of the bundle
 * named at {@link #register}, read for the default locale and printed with their arguments; entry, exit and debug lines print only when tracing is on.
 */
public final class Tr
{
    private Tr()
    {
    }

    public static TraceComponent register(Class<?> c, String group, String bundleName)
    {
        return new TraceComponent(c.getName(), bundleName);
    }

    public static void error(TraceComponent tc, String key, Object arg)
    {
        System.err.println(message(tc, key, arg));
    }

    public static void entry(TraceComponent tc, String method, Object... args)
    {
        trace(tc, "> " + method, args);
    }

    public static void exit(TraceComponent tc, String method, Object... args)
    {
        trace(tc, "< " + method, args);
    }

    public static void debug(TraceComponent tc, String text, Object... args)
    {
        trace(tc, "  " + text, args);
    }

    static String message(TraceComponent tc, String key, Object arg)
    {
        Object[] args = arg instanceof Object[] ? (Object[]) arg : new Object[] { arg };
        try
        {
            String text = ResourceBundle.getBundle(tc.bundleName, Locale.getDefault()).getString(key);
            return MessageFormat.format(text, args);
        }
        catch (MissingResourceException e)
        {
            return key + " " + Arrays.toString(args);
        }
    }

    private static void trace(TraceComponent tc, String text, Object[] args)
    {
        if (TraceComponent.isAnyTracingEnabled())
        {
            String line = text.contains("{0}") ? MessageFormat.format(text, args)
                    : text + (args.length == 0 ? "" : " " + Arrays.deepToString(args));
            System.out.println("[" + Thread.currentThread().getName() + "] " + tc.name + " " + line);
        }
    }
}
