package com.ibm.ws.threadContext;

import java.util.ArrayDeque;
import java.util.Deque;

import com.ibm.ws.runtime.metadata.ComponentMetaData;

/**
 * Stand-in for the server's thread context: the component whose code runs on the current thread.
 */
public final class ComponentMetaDataAccessorImpl
{
    private static final ComponentMetaDataAccessorImpl accessor = new ComponentMetaDataAccessorImpl();

    private final ThreadLocal<Deque<ComponentMetaData>> stack = ThreadLocal.withInitial(ArrayDeque::new);

    private ComponentMetaDataAccessorImpl()
    {
    }

    public static ComponentMetaDataAccessorImpl getComponentMetaDataAccessor()
    {
        return accessor;
    }

    /** The component on the thread, or null when there is none. */
    public ComponentMetaData getComponentMetaData()
    {
        return stack.get().peek();
    }

    public void beginContext(ComponentMetaData cmd)
    {
        stack.get().push(cmd);
    }

    public void endContext()
    {
        stack.get().pop();
    }
}
