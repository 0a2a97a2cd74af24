package com.ibm.ejs.models.base.bindings.managedbeansbnd;

import java.util.List;

import com.ibm.ejs.models.base.bindings.commonbnd.BindingGroup;
import com.ibm.ejs.models.base.bindings.commonbnd.ResourceRefBinding;

/**
 * Stand-in for the server's bindings model: the bindings of one managed bean class.
 */
public class ManagedBeanBinding extends BindingGroup
{
    private final String className;

    public ManagedBeanBinding(String className)
    {
        this.className = className;
    }

    public String getClass_()
    {
        return className;
    }

    public List<ResourceRefBinding> getResourceRefBindings()
    {
        return resourceRefs();
    }
}
