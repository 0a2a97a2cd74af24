package com.ibm.ejs.models.base.bindings.commonbnd;

/**
 * Stand-in for the server's bindings model: one binding of this kind.
 */
public class ResourceEnvRefBinding extends NamedBinding
{
    public ResourceEnvRefBinding(String name, String value)
    {
        super(name, value);
    }
}
