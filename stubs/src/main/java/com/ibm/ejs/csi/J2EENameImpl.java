/*
 * Three name parts; equal to any J2EEName whose three parts are equal.
 */
package com.ibm.ejs.csi;

import java.io.Serializable;
import java.util.Objects;

import com.ibm.websphere.csi.J2EEName;

/**
 * Stand-in for the server's J2EEName implementation: names with equal parts are equal.
 */
public class J2EENameImpl implements J2EEName, Serializable
{
    private static final long serialVersionUID = 1L;

    private final String application;
    private final String module;
    private final String component;

    public J2EENameImpl(String application, String module, String component)
    {
        this.application = application;
        this.module = module;
        this.component = component;
    }

    public String getApplication()
    {
        return application;
    }

    public String getModule()
    {
        return module;
    }

    public String getComponent()
    {
        return component;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof J2EEName))
        {
            return false;
        }
        J2EEName other = (J2EEName) o;
        return Objects.equals(application, other.getApplication()) && Objects.equals(module, other.getModule())
                && Objects.equals(component, other.getComponent());
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(application, module, component);
    }

    @Override
    public String toString()
    {
        // ("app","web.war",null) prints app#web.war.
        StringBuilder sb = new StringBuilder(String.valueOf(application));
        if (module != null)
        {
            sb.append('#').append(module);
        }
        if (component != null)
        {
            sb.append('#').append(component);
        }
        return sb.toString();
    }
}
