package com.ibm.ws.webbeans.services;

import javax.enterprise.inject.spi.BeanManager;

/**
 * The BeanManager of a bean archive, as the JCDI service hands it out.
 */
public interface IBMBeanManager extends BeanManager {
}
