package com.ibm.ejs.models.base.bindings.managedbeansbnd;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the server's bindings model: a module's managed-bean bindings file. Each line of
 * the file reads {@code <class> <kind> <name> <value>}; blank lines and lines starting with # are
 * skipped.
 */
public class ManagedBeansBinding
{
    private final List<ManagedBeanBinding> bindings = new ArrayList<ManagedBeanBinding>();

    public void add(String className, String kind, String name, String value)
    {
        ManagedBeanBinding binding = null;
        for (ManagedBeanBinding b : bindings)
        {
            if (b.getClass_().equals(className))
            {
                binding = b;
            }
        }
        if (binding == null)
        {
            binding = new ManagedBeanBinding(className);
            bindings.add(binding);
        }
        binding.add(kind, name, value);
    }

    public List<ManagedBeanBinding> getManagedBeanBindings()
    {
        return bindings;
    }
}
