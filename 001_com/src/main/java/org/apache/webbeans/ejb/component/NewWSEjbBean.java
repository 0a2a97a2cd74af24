/*
 * A WSEjbBean variant for @New injection whose isDependent always returns true, whatever scope is
 * declared.
 */
package org.apache.webbeans.ejb.component;

import javax.enterprise.inject.spi.SessionBeanType;

public class NewWSEjbBean<T> extends WSEjbBean<T>
{
    private static final long serialVersionUID = 1L;

    public NewWSEjbBean(Class ejbClassType, SessionBeanType type)
    {
        super(ejbClassType, type) ;
    }

    @Override
    public boolean isDependent()
    {
        // for @new always dependent scope
        return true;
    }

}
