package com.ibm.wsspi.injectionengine;

/**
 * Stand-in for the server's injection engine: an injection that cannot be processed or done.
 */
public class InjectionException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public InjectionException(String message)
    {
        super(message);
    }

    public InjectionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
