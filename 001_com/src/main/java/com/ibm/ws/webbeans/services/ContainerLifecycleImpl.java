/*
 * Runs the standalone OpenWebBeans lifecycle with its pre-initialization hook emptied. Deployment
 * must therefore fill the class loader's services first, and this lifecycle then starts the
 * container over them; nothing in this class clears them.
 */
package com.ibm.ws.webbeans.services;

import java.util.Properties;

import org.apache.webbeans.lifecycle.StandaloneLifeCycle;

/**
 * The OpenWebBeans container lifecycle of this server. The served standalone lifecycle drops
 * every OpenWebBeans service of its class loader when it is created; here the component has
 * already filled those services when the module deployed (the scanner, the EJB plugin's metadata,
 * the resource injection data), so they are kept until the module is destroyed.
 */
public class ContainerLifecycleImpl extends StandaloneLifeCycle {

    @Override
    public void beforeInitApplication(Properties properties) {
        // keep the services that deployment prepared under this class loader
    }
}
