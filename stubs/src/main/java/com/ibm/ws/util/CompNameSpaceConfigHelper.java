package com.ibm.ws.util;

import java.util.List;
import java.util.Map;
import java.util.Set;

import com.ibm.ejs.csi.ResRefListImpl;
import com.ibm.ejs.models.base.bindings.commonbnd.DataSourceType;
import com.ibm.ejs.models.base.bindings.commonbnd.EjbRefBinding;
import com.ibm.ejs.models.base.bindings.commonbnd.EnvEntryType;
import com.ibm.ejs.models.base.bindings.commonbnd.MessageDestinationRefBinding;
import com.ibm.ejs.models.base.bindings.commonbnd.NamedBinding;
import com.ibm.ejs.models.base.bindings.commonbnd.ResourceEnvRefBinding;
import com.ibm.ejs.models.base.bindings.commonbnd.ResourceRefBinding;

/**
 * Stand-in for the server's helper that collects a component's bindings into the maps of its
 * name space configuration. A name that is already bound is recorded as a conflict, not bound
 * again.
 */
public final class CompNameSpaceConfigHelper
{
    private CompNameSpaceConfigHelper()
    {
    }

    public static void collectEjbRefBindings(String uri, String displayName, List<EjbRefBinding> bindings,
            Map<String, String> bound, Set<String> conflicts)
    {
        collect(bindings, bound, conflicts);
    }

    public static void collectResourceRefBindings(String uri, String displayName, List<ResourceRefBinding> bindings,
            Map<String, String> extensions, Map<String, String> bound, Set<String> conflicts, ResRefListImpl resRefList)
    {
        collect(bindings, bound, conflicts);
        for (ResourceRefBinding binding : bindings)
        {
            resRefList.putIfAbsent(binding.getName(), binding.getValue());
        }
    }

    public static void collectResourceEnvRefBindings(String uri, String displayName,
            List<ResourceEnvRefBinding> bindings, Map<String, String> bound, Set<String> conflicts)
    {
        collect(bindings, bound, conflicts);
    }

    public static void collectMessageDestinationRefBindings(String uri, String displayName,
            List<MessageDestinationRefBinding> bindings, Map<String, String> bound, Set<String> conflicts)
    {
        collect(bindings, bound, conflicts);
    }

    public static void collectEnvEntryBindings(String uri, String displayName, List<EnvEntryType> bindings,
            Map<String, String> values, Map<String, String> bindingNames, Set<String> conflicts)
    {
        collect(bindings, values, conflicts);
    }

    public static void collectDataSourceDefinitionBindings(String uri, String displayName,
            List<DataSourceType> bindings, Map<String, String> bound, Set<String> conflicts)
    {
        collect(bindings, bound, conflicts);
    }

    private static void collect(List<? extends NamedBinding> bindings, Map<String, String> bound, Set<String> conflicts)
    {
        for (NamedBinding binding : bindings)
        {
            if (bound.containsKey(binding.getName()))
            {
                conflicts.add(binding.getName());
            }
            else
            {
                bound.put(binding.getName(), binding.getValue());
            }
        }
    }
}
