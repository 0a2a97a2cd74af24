/*
 * Declares what other server components call to reach CDI. It maps deployed objects to J2EENames,
 * returns bean managers by name or by class loader, says whether CDI is enabled, and supplies EJB
 * interceptor classes. It also keeps creational contexts per created instance so that they can be
 * released later.
 */
package com.ibm.ws.webbeans.services;

import com.ibm.websphere.csi.J2EEName;
import com.ibm.ws.runtime.deploy.DeployedObject;
import com.ibm.ws.runtime.service.EJBContainer;

import javax.enterprise.context.spi.CreationalContext;

/**
 * The JCDI service that the runtime component registers for the server's other components.
 */
public interface JCDIService {

    J2EEName getJ2EEName(DeployedObject dobj);

    IBMBeanManager getBeanManager(J2EEName j2eeName);

    IBMBeanManager getBeanManager(ClassLoader cl);

    Class<?> getFirstEJBInterceptor(J2EEName j2eeName, Class<?> ejbImpl);

    Class<?> getEJBInterceptor(J2EEName j2eeName, Class<?> ejbImpl);

    boolean isJCDIEnabled(DeployedObject dobj);

    boolean isJCDIEnabled(J2EEName j2eeName);

    /**
     * WSEJBInterceptor.preDestroy calls releaseCreationalContext with the intercepted target when
     * the container destroys an EJB instance.
     */
    CreationalContext<?> storeCreationalContext(Object owningInstance, CreationalContext<?> cc);

    void releaseCreationalContext(Object instance);

    CreationalContext<?> getCreationalContext(Object objectToInject);

    boolean hasApplicationServerStarted();

    EJBContainer getEjbContainerService();

    J2EEName getJ2EENameForEJB(DeployedObject dobj, String moduleName, String ejbClassName);

    Object newInstanceWithConstructorInjection(Class<?> clazz) throws IllegalAccessException, InstantiationException;
}
