/*
 * Keeps bindings as name and value pairs in one list per kind, filled through add.
 */
package com.ibm.ejs.models.base.bindings.commonbnd;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the server's bindings model: the bindings of one owner, by kind. The kinds are
 * ejb-ref, resource-ref, resource-env-ref, message-destination-ref, env-entry and data-source.
 */
public class BindingGroup
{
    private final List<EjbRefBinding> ejbRefs = new ArrayList<EjbRefBinding>();
    private final List<ResourceRefBinding> resourceRefs = new ArrayList<ResourceRefBinding>();
    private final List<ResourceEnvRefBinding> resourceEnvRefs = new ArrayList<ResourceEnvRefBinding>();
    private final List<MessageDestinationRefBinding> messageDestinationRefs = new ArrayList<MessageDestinationRefBinding>();
    private final List<EnvEntryType> envEntries = new ArrayList<EnvEntryType>();
    private final List<DataSourceType> dataSources = new ArrayList<DataSourceType>();

    /**
     * Duplicates are kept, so one name may be bound twice; a kind outside the six throws
     * IllegalArgumentException.
     */
    public void add(String kind, String name, String value)
    {
        switch (kind)
        {
            case "ejb-ref": ejbRefs.add(new EjbRefBinding(name, value)); break;
            case "resource-ref": resourceRefs.add(new ResourceRefBinding(name, value)); break;
            case "resource-env-ref": resourceEnvRefs.add(new ResourceEnvRefBinding(name, value)); break;
            case "message-destination-ref": messageDestinationRefs.add(new MessageDestinationRefBinding(name, value)); break;
            case "env-entry": envEntries.add(new EnvEntryType(name, value)); break;
            case "data-source": dataSources.add(new DataSourceType(name, value)); break;
            default: throw new IllegalArgumentException("unknown binding kind " + kind);
        }
    }

    public List<EjbRefBinding> getEjbRefBindings()
    {
        return ejbRefs;
    }

    protected List<ResourceRefBinding> resourceRefs()
    {
        return resourceRefs;
    }

    public List<ResourceEnvRefBinding> getResourceEnvRefBindings()
    {
        return resourceEnvRefs;
    }

    public List<MessageDestinationRefBinding> getMessageDestinationRefBindings()
    {
        return messageDestinationRefs;
    }

    public List<EnvEntryType> getEnvEntryBindings()
    {
        return envEntries;
    }

    public List<DataSourceType> getDataSourceBindings()
    {
        return dataSources;
    }
}
