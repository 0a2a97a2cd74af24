/*
 * Reads or replaces the context class loader of the calling thread only; a caller that switches
 * loaders must restore the old one itself.
 */
package com.ibm.ws.webbeans.services;

/**
 * Reads and sets the current thread's context class loader.
 */
public final class ThreadContextHelper {

    private ThreadContextHelper() {
    }

    public static ClassLoader getContextClassLoader() {
        return Thread.currentThread().getContextClassLoader();
    }

    public static void setClassLoader(ClassLoader cl) {
        Thread.currentThread().setContextClassLoader(cl);
    }
}
