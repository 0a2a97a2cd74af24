package org.eclipse.jst.j2ee.ejb;

import java.util.List;

/**
 * Stand-in for the server's deployment descriptor model: one session bean of ejb-jar.xml.
 */
public class Session
{
    private final String name;
    private final String ejbClassName;
    private final String sessionType;
    private final List<String> businessLocals;
    private final boolean localBean;

    public Session(String name, String ejbClassName, String sessionType, List<String> businessLocals, boolean localBean)
    {
        this.name = name;
        this.ejbClassName = ejbClassName;
        this.sessionType = sessionType;
        this.businessLocals = businessLocals;
        this.localBean = localBean;
    }

    public String getName()
    {
        return name;
    }

    public String getEjbClassName()
    {
        return ejbClassName;
    }

    /** Stateless, Stateful or Singleton. */
    public String getSessionType()
    {
        return sessionType;
    }

    /** The class names of the business local interfaces. */
    public List<String> getBusinessLocals()
    {
        return businessLocals;
    }

    /** Whether the bean has a no-interface view. */
    public boolean isLocalBean()
    {
        return localBean;
    }
}
