package com.ibm.ejs.models.base.bindings.commonbnd;

/**
 * Stand-in for the server's bindings model: a reference name and what it is bound to (a value for
 * an env-entry, a JNDI name for the other kinds).
 */
public class NamedBinding
{
    private final String name;
    private final String value;

    public NamedBinding(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }
}
