package com.ibm.ws.exception;

/**
 * Stand-in for the server's component exception of this name.
 */
public class ComponentDisabledException extends Exception
{
    private static final long serialVersionUID = 1L;
}
