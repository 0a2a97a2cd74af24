package com.ibm.ws.exception;

import java.beans.PropertyChangeEvent;

/**
 * Stand-in for the server's veto of a state change.
 */
public class PropertyVetoException extends java.beans.PropertyVetoException
{
    private static final long serialVersionUID = 1L;

    public PropertyVetoException(String message, PropertyChangeEvent event)
    {
        super(message, event);
    }
}
