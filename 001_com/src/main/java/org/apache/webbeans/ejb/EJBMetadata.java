/*
 * Carries one session bean's data in final fields, filled by WSEjbPlugin.recordSessionBeans from
 * the deployment descriptor. It is read when OpenWebBeans asks about that bean or defines it. The
 * lists are stored as passed, not copied.
 */
package org.apache.webbeans.ejb;

import java.lang.reflect.Method;
import java.util.List;

import javax.enterprise.inject.spi.SessionBeanType;

import com.ibm.websphere.csi.J2EEName;

/**
 * What the server knows of one session bean: its name, its J2EEName in the EJB container, its
 * type, its views and its remove methods.
 */
public class EJBMetadata
{
    private final String name;
    private final J2EEName j2eename;
    private final SessionBeanType sessionBeanType;
    /**
     * recordSessionBeans sets this when the descriptor marks a local bean or lists no business
     * local interfaces, so a bean without locals counts as having the no-interface view.
     */
    private final boolean localView;
    private final List<Class> businessLocals;
    private final List<Method> removeMethods;

    public EJBMetadata(String name, J2EEName j2eename, SessionBeanType sessionBeanType, boolean localView,
            List<Class> businessLocals, List<Method> removeMethods)
    {
        this.name = name;
        this.j2eename = j2eename;
        this.sessionBeanType = sessionBeanType;
        this.localView = localView;
        this.businessLocals = businessLocals;
        this.removeMethods = removeMethods;
    }

    public String getName()
    {
        return name;
    }

    public J2EEName getJ2eename()
    {
        return j2eename;
    }

    public SessionBeanType getSessionBeanType()
    {
        return sessionBeanType;
    }

    /**
     * @return true if the bean class itself is a view of the bean (no-interface view)
     */
    public boolean hasLocalView()
    {
        return localView;
    }

    public List<Class> getBusinessLocals()
    {
        return businessLocals;
    }

    public List<Method> getRemoveMethods()
    {
        return removeMethods;
    }

    @Override
    public String toString()
    {
        return "EJBMetadata[" + name + ", " + j2eename + ", " + sessionBeanType + "]";
    }
}
