package com.ibm.websphere.csi;

/**
 * Stand-in for the server's J2EEName: the application, module and component parts of a name.
 */
public interface J2EEName
{
    String getApplication();

    String getModule();

    String getComponent();
}
