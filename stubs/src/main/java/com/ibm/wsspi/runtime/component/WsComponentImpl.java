package com.ibm.wsspi.runtime.component;

import com.ibm.ws.exception.ComponentDisabledException;
import com.ibm.ws.exception.ConfigurationError;
import com.ibm.ws.exception.ConfigurationWarning;
import com.ibm.ws.exception.RuntimeError;
import com.ibm.ws.exception.RuntimeWarning;

/**
 * Stand-in for the server's runtime component: the server initializes, starts and stops it.
 */
public abstract class WsComponentImpl
{
    public abstract void initialize(Object config)
            throws ComponentDisabledException, ConfigurationWarning, ConfigurationError;

    public abstract void start() throws RuntimeError, RuntimeWarning;

    public abstract void stop();
}
