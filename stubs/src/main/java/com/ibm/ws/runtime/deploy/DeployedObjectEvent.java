package com.ibm.ws.runtime.deploy;

import java.beans.PropertyChangeEvent;

/**
 * Stand-in for the server's deployment model: a change of a deployed object's state.
 */
public class DeployedObjectEvent extends PropertyChangeEvent
{
    private static final long serialVersionUID = 1L;

    public DeployedObjectEvent(DeployedObject source, String propertyName, Object oldValue, Object newValue)
    {
        super(source, propertyName, oldValue, newValue);
    }

    public DeployedObject getDeployedObject()
    {
        return (DeployedObject) getSource();
    }
}
