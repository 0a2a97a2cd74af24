package com.ibm.ws.metadata;

import com.ibm.wsspi.injectionengine.InjectionException;

/**
 * Stand-in for the server's metadata error: module metadata that cannot be used, such as a
 * reference name bound twice. The stand-in injection engine reports it as an injection failure.
 */
public class MetaDataException extends InjectionException
{
    private static final long serialVersionUID = 1L;

    public MetaDataException(String message)
    {
        super(message);
    }
}
