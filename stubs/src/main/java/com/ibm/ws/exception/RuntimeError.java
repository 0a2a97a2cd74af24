package com.ibm.ws.exception;

/**
 * Stand-in for the server's error that stops a component or a deployment.
 */
public class RuntimeError extends Exception
{
    private static final long serialVersionUID = 1L;

    public RuntimeError(Throwable cause)
    {
        super(cause);
    }
}
