/*
 * Hands out one IBMBeanManagerImpl per bean archive name. Each one is built lazily from the
 * scanner's BDAIdentity and the OpenWebBeans manager registered under that archive's class loader,
 * and is cached in a static concurrent map.
 */
package com.ibm.ws.webbeans.services;

import com.ibm.websphere.csi.J2EEName;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.webbeans.config.WebBeansFinder;
import org.apache.webbeans.container.BeanManagerImpl;

/**
 * The bean managers of the bean archives, by J2EEName. A bean archive has a manager once the
 * OpenWebBeans container has been started under its class loader.
 */
public final class IBMBeanManagerStore {

    private static final Map<J2EEName, IBMBeanManagerImpl> managers = new ConcurrentHashMap<J2EEName, IBMBeanManagerImpl>();

    private IBMBeanManagerStore() {
    }

    public static IBMBeanManager getBeanManager(J2EEName j2eeName) {
        BDAIdentity bda = ScannerServiceImpl.getBDAIdentity(j2eeName);
        // Names never recorded as bean archives, null included, get no manager; a null from the
        // next lookup likewise means no container has been started under that loader yet.
        if (bda == null) {
            return null;
        }
        BeanManagerImpl owbManager = (BeanManagerImpl) WebBeansFinder.getExistingSingletonInstance(
                BeanManagerImpl.class.getName(), bda.getClassloader());
        if (owbManager == null) {
            return null;
        }
        IBMBeanManagerImpl manager = managers.get(j2eeName);
        // A cached wrapper around a different OpenWebBeans manager comes from an earlier container
        // start under this name, so it is replaced.
        if (manager == null || manager.getOWBBeanMgrImpl() != owbManager) {
            manager = new IBMBeanManagerImpl(owbManager);
            managers.put(j2eeName, manager);
        }
        return manager;
    }

    /** Forgets the managers of every bean archive of the application. */
    public static void removeBeanManager(String application) {
        // Only the application part of each key is compared; a null application argument throws
        // NullPointerException.
        managers.keySet().removeIf(name -> application.equals(name.getApplication()));
    }
}
