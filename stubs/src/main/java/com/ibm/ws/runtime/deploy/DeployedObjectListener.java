package com.ibm.ws.runtime.deploy;

import com.ibm.ws.exception.RuntimeError;
import com.ibm.ws.exception.RuntimeWarning;

/**
 * Stand-in for the server's deployment model: told of each state change of deployed objects.
 */
public interface DeployedObjectListener
{
    void stateChanged(DeployedObjectEvent event) throws RuntimeError, RuntimeWarning;
}
