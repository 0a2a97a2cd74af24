package com.ibm.ejs.models.base.bindings.commonbnd;

/**
 * Stand-in for the server's bindings model: one binding of this kind.
 */
public class EnvEntryType extends NamedBinding
{
    public EnvEntryType(String name, String value)
    {
        super(name, value);
    }
}
