package com.ibm.ws.runtime.service;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Stand-in for the server process: its state, which listeners follow.
 */
public class Server
{
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private String state = "STARTING";

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        support.addPropertyChangeListener(propertyName, listener);
    }

    public void setState(String newState)
    {
        String old = state;
        state = newState;
        support.firePropertyChange("state", old, newState);
    }
}
