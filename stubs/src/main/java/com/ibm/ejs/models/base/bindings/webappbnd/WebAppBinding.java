package com.ibm.ejs.models.base.bindings.webappbnd;

import java.util.List;

import com.ibm.ejs.models.base.bindings.commonbnd.BindingGroup;
import com.ibm.ejs.models.base.bindings.commonbnd.ResourceRefBinding;

/**
 * Stand-in for the server's bindings model: a web module's bindings file. Each line reads
 * {@code <kind> <name> <value>}; blank lines and lines starting with # are skipped.
 */
public class WebAppBinding extends BindingGroup
{
    public List<ResourceRefBinding> getResRefBindings()
    {
        return resourceRefs();
    }
}
