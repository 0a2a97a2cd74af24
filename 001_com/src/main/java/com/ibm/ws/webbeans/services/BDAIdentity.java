/*
 * Holds the fixed identity of one bean archive: its J2EEName, its class loader and whether it is
 * an EJB jar. ScannerServiceImpl.populateBeans creates it, and lookups find it by name or by
 * loader. The one mutable flag records whether the archive's contexts have started.
 */
package com.ibm.ws.webbeans.services;

import com.ibm.websphere.csi.J2EEName;

/**
 * A bean deployment archive: the module it is, the class loader its classes come from, and
 * whether its container's contexts have been started.
 */
public class BDAIdentity {

    private final J2EEName j2eeName;
    private final ClassLoader classloader;
    public final boolean isEJBJarFile;
    /**
     * Volatile, so a value set on one thread is seen by readers on other threads without locking.
     */
    private volatile boolean contextInitialized;

    public BDAIdentity(J2EEName j2eeName, ClassLoader classloader, boolean isEJBJarFile) {
        this.j2eeName = j2eeName;
        this.classloader = classloader;
        this.isEJBJarFile = isEJBJarFile;
    }

    public J2EEName getJ2eeName() {
        return j2eeName;
    }

    public ClassLoader getClassloader() {
        return classloader;
    }

    public void setContextInitialized(boolean contextInitialized) {
        this.contextInitialized = contextInitialized;
    }

    @Override
    public String toString() {
        return "BDAIdentity[" + j2eeName + (isEJBJarFile ? ", EJB jar" : "") + "]";
    }
}
