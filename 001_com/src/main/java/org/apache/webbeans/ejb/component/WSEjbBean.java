/*
 * Wraps a session EJB as a CDI bean. The constructor pulls metadata from the EJB plugin: the local
 * view flag, the remove methods and the container name. getInstance asks the EJB container for an
 * aggregate local reference and, for a non-dependent scope, stores it in the scope context's
 * instance bag. destroyComponentInstance removes stateful beans through the container. Around each
 * lookup, setThreadLocal and unsetThreadLocal must be called as a pair on one thread: they publish
 * the current bean, mark AbstractInjectable.instanceUnderInjection, and push and then pop the
 * creational context on a per-thread stack for non-dependent scopes. consumedBy compares this
 * bean's attributes, field by field, with another bean.
 */
package org.apache.webbeans.ejb.component;

import com.ibm.ejs.container.EJBNotFoundException;
import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.ejs.util.Util;
import com.ibm.ffdc.Ffdc;
import com.ibm.ffdc.Manager;
import com.ibm.websphere.csi.J2EEName;
import com.ibm.ws.runtime.service.EJBContainer;
import com.ibm.ws.security.util.AccessController;
import com.ibm.ws.webbeans.services.JCDIComponentImpl;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javassist.util.proxy.ProxyObject;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.enterprise.context.ContextNotActiveException;
import javax.enterprise.context.Dependent;
import javax.enterprise.context.spi.Context;
import javax.enterprise.context.spi.Contextual;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.spi.Bean;
import javax.enterprise.inject.spi.SessionBeanType;

import org.apache.webbeans.component.AbstractOwbBean;
import org.apache.webbeans.container.BeanManagerImpl;
import org.apache.webbeans.context.AbstractContext;
import org.apache.webbeans.context.creational.BeanInstanceBag;
import org.apache.webbeans.ejb.EJBMetadata;
import org.apache.webbeans.ejb.WSEjbPlugin;
import org.apache.webbeans.ejb.common.component.BaseEjbBean;
import org.apache.webbeans.inject.AbstractInjectable;
import org.apache.webbeans.inject.InjectableConstructor;
import org.apache.webbeans.plugins.PluginLoader;
import org.apache.webbeans.util.WebBeansUtil;

/**
 * Serializable, but the two ThreadLocal fields are static and are therefore never part of a
 * serialized bean.
 */
public class WSEjbBean<T> extends BaseEjbBean<T> implements Serializable
{
    private static final long serialVersionUID = -1369949177380373870L;

    public static final String TR_GROUP = "JCDI";
    public static final String TR_TRANSLATION = "com.ibm.ws.webbeans.resources.jcdi";
    /**
     * Trace component registered once for the class; most trace calls below first check
     * isAnyTracingEnabled and the level, so their argument arrays are built only when tracing is
     * on.
     */
    private static final TraceComponent tc = Tr.register(WSEjbBean.class,TR_GROUP,TR_TRANSLATION);

    /**
     * The bean whose instance is being obtained on this thread; setThreadLocal sets it,
     * unsetThreadLocal clears and removes it, and getThreadLocalContextual reads it.
     */
    private static transient ThreadLocal<WSEjbBean<?>> threadLocalContextual = new ThreadLocal<WSEjbBean<?>>();
    /**
     * Per-thread stack of creational contexts for nested lookups of non-dependent beans; once the
     * stack empties, the ThreadLocal is removed, so idle threads hold no stack.
     */
    private static transient ThreadLocal<Stack<CreationalContext<?>>> threadLocalCreationalContextStack = new ThreadLocal<Stack<CreationalContext<?>>>();

    /**
     * List of interfaces consists of view. This is a special case, since the local
     * and remote view does not relate to the bean class directly
     */
    private List<Class<?>> _businessLocals = new ArrayList<Class<?>>();

    /**
     * Unique bean name.
     */
    private String ejbName = null;

    /**
     * has a Business Local interface view
     */
    private boolean hasLocalView = false;

    /**
     * <code>remove</code> methods of the bean
     */
    private List<Method> removeMethods;

    /**
     * Metadata from the EJB plugin; it stays null when the plugin returns none for the bean class,
     * and getInstance reads the container name from it.
     */
    private EJBMetadata ejbmd = null;
    /**
     * Container name copied from the metadata; getInstance refuses to look the bean up while this
     * is null.
     */
    private J2EEName j2eename = null;

    /**
     * The bean class constructor that callConstructor injects.
     */
    private Constructor<T> constructor;

    /**
     * Creates a new bean instance.
     */
    public WSEjbBean(Class<T> ejbClassType, SessionBeanType type)
    {
        super(ejbClassType, type);
        if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled()) {
            Tr.entry(tc, " WSEjbBean ctor ", new Object[] { returnType });
        }
        PluginLoader loader = PluginLoader.getInstance();
        WSEjbPlugin ejbPlugin = (WSEjbPlugin) loader.getEjbPlugin();
        // acquire metadata via ejb plugin
        EJBMetadata ejbmd = ejbPlugin.getEJBMetadata(returnType);
        // Without metadata, every copied field keeps its default: no local view, and null remove
        // methods, name and container name.
        if (ejbmd != null)
        {
            this.ejbmd = ejbmd;
            hasLocalView = ejbmd.hasLocalView();
            removeMethods = ejbmd.getRemoveMethods();
            j2eename = ejbmd.getJ2eename();
            ejbName = ejbmd.getName();
        }

        if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled()) {
            Tr.exit(tc, "WSEjbBean ctor ", new Object[] { returnType, j2eename });
        }

        // Resolved once here so that callConstructor can reuse it on every injection.
        constructor = WebBeansUtil.defineConstructor(ejbClassType);
    }

    /**
     * Obtains the instance from the EJB container rather than by running the bean constructor,
     * with this bean and creationalContext published on the thread for the whole lookup. The
     * previous instanceUnderInjection value is saved before setThreadLocal overwrites it and is
     * handed back in the finally block, so a nested lookup restores the outer lookup's marker.
     * Failures are logged through Ffdc and rethrown as RuntimeException.
     */
    @Override
    protected T getInstance(CreationalContext<T> creationalContext)
    {

        if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled()) {
            Tr.entry(tc, " getInstance", new Object[] { returnType, j2eename, creationalContext, this, hashCode() });
        }
        // save off old object.
        Object oldInstanceUnderInjection = AbstractInjectable.instanceUnderInjection.get();
        T instance = null;
        // entering a thread of execution.
        setThreadLocal(this, creationalContext);
        try {

            // The service and the name are captured in effectively final locals because the
            // anonymous privileged action below reads them.
            EJBContainer ejbService = JCDIComponentImpl.getInstance().getEjbContainerService();
            final J2EEName name = ejbmd.getJ2eename();

            if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled()) {
                Tr.debug(tc, " createAggregateLocalReference ", new Object[] { ejbService, j2eename });
            }

            RuntimeException re = null;
            // A missing container service or bean name is logged through FFDC and thrown, so no
            // lookup is made without it.
            if (null == ejbService)
                re = new RuntimeException("CDI couldn't acquire EJB container service to obtain an instance of EJB" + returnType);
            // When both are missing, the second assignment wins, so the thrown message reports the
            // missing instance rather than the missing service.
            if (null == j2eename)
                re = new RuntimeException("CDI couldn't acquire an instance of EJB" + returnType);

            if (null != re) {
                // Use Manager.* calls to get the default error handling for FFDC/NLS messages
                Ffdc ffdc = Manager.Ffdc.getFfdc(re, this, getClass().getName() + ".getInstance()", "90");
                if (ffdc.isLoggable()) {
                    ffdc.log();
                }
                throw re;
            }

            // Acquire the instance to return
            try {

                // Checked exceptions thrown from run arrive wrapped in PrivilegedActionException,
                // which the catch below unwraps.
                instance = AccessController.doPrivileged(new PrivilegedExceptionAction<T>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public T run() throws CreateException, EJBNotFoundException {
                        return (T) ejbService.createAggregateLocalReference(name);
                    }
                });
            } catch (PrivilegedActionException e) {
                // peel out the real exception and log it
                Exception ee = e.getException();
                if (tc.isErrorEnabled()) {
                    Tr.error(tc, "CWOWB0102", ee.getMessage());
                }
                // Use Manager.* calls to get the default error handling for FFDC/NLS messages
                Ffdc ffdc = Manager.Ffdc.getFfdc(ee, this, getClass().getName() + ".getInstance()", "149");
                if (ffdc.isLoggable()) {
                    ffdc.log();
                }
                // The unwrapped cause, not the PrivilegedActionException wrapper, becomes the
                // cause of the thrown RuntimeException.
                throw new RuntimeException(ee);
            }

            if (null != instance && TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled()) {
                Tr.debug(tc, "interfaces for " + instance.getClass() + ": " + Arrays.asList(instance.getClass().getInterfaces()));
                Tr.debug(tc, "methods for " + instance.getClass() + ": " + Arrays.asList(instance.getClass().getMethods()));
            }

            // For a non-dependent scope, store the instance in the context's bag so it is
            // held for the life of that scope and destroyed with it.
            Context webbeansContext = BeanManagerImpl.getManager().getContext(getScope());
            // Only AbstractContext exposes the component instance map, so beans in any other kind
            // of context get no bag.
            if (webbeansContext instanceof AbstractContext) {
                boolean isDependent = getScope().equals(Dependent.class);
                if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled()) {
                    Tr.debug(tc, "webbeansContext " + webbeansContext + " isDependent " + isDependent);
                }
                if (!isDependent) {
                    Object webbeansInstance = webbeansContext.get(this);
                    // A bag is created only when the context is active and holds nothing for this
                    // bean yet; on a second lookup in the same active scope, get(this) is non-null
                    // and the existing bag is left as it is.
                    if (webbeansContext.isActive() && webbeansInstance == null) {
                        ((AbstractContext) webbeansContext).initContextualBag(this, creationalContext);

                        // initContextualBag registers the bag under this bean, so the lookup by
                        // this finds it right away; the container reference stored in it is what
                        // destroyComponentInstance later finds through get(this).
                        BeanInstanceBag<T> bag = (BeanInstanceBag<T>) ((AbstractContext) webbeansContext).getComponentInstanceMap().get(this);
                        bag.setBeanInstance(instance);

                        printComponentInstanceMap(webbeansContext);
                    }
                }
            }
        } finally {
            // leaving a thread of execution.
            unsetThreadLocal(this, oldInstanceUnderInjection);
        }
        if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled()) {
            Tr.exit(tc, "getInstance", Util.identity(instance));
        }

        return instance;
    }

    /**
     * Debug dump of each bean and bag pair in the context's instance map, printed as identities;
     * it prints nothing unless debug is on, and it stops after a note when the context is not an
     * AbstractContext.
     */
    public static void printComponentInstanceMap(Context webbeansContext) {
        if (tc.isDebugEnabled()) {
            if (!(webbeansContext instanceof AbstractContext)) {
                Tr.debug(tc, "Context is not an instance of AbstractContext. returning from printComponentInstanceMap");
                return;
            }

            Map<Contextual<?>, BeanInstanceBag<?>> map = ((AbstractContext) webbeansContext).getComponentInstanceMap();

            if (null != map) {
                Tr.debug(tc, "ComponentInstanceMap " + webbeansContext);
                for (Map.Entry<Contextual<?>, BeanInstanceBag<?>> entry : map.entrySet()) {
                    Tr.debug(tc, Util.identity(entry.getKey()) + " / " + Util.identity(entry.getValue()));
                }
            } else {
                Tr.debug(tc, "ComponentInstanceMap " + webbeansContext + " NULL");
            }
        }
    }

    /**
     * Only stateful session beans are removed here; for a null instance or any other session type,
     * the method just traces entry and exit. For a dependent stateful bean, the proxy is mapped to
     * its container instance. For other scopes, the instance is found through the scope context,
     * and its bag is dropped before the container removes the bean.
     */
    @Override
    protected void destroyComponentInstance(T instance, CreationalContext<T> creational)
    {
//        For dependent beans, pass off the call to destroyStatefulSessionBeanInstance() 
//
//        For other than dependent, look up the instance in the webbeans context, which
//        retains a map of component beans, their instances and their creational contexts.
//        Release the bag's creational context, then destroy the instance.
        boolean isJavassistProxy = instance instanceof ProxyObject;
        
        if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled()) {
            Tr.entry(tc, "destroyComponentInstance", new Object[] { Util.identity(instance), creational, Util.identity(this), 
                     isJavassistProxy});
        }

        if (instance == null)
        {
            if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled()) {
                Tr.exit(tc, "destroyComponentInstance");
            }
            return;
        }

        if (this.getEjbType().equals(SessionBeanType.STATEFUL))
        {
            // Identity comparison is enough here because scope annotations are compared as Class
            // objects.
            if (this.getScope() == Dependent.class) {
                try {
                    Object ejbInstance = getDependentSFSBForProxy(instance);
                    if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled())
                    {
                        Tr.debug(tc, "Dependent ejbInstance {0}", new Object[] {Util.identity(ejbInstance)});
                    }

                    if (ejbInstance != null)
                    {
                        destroyStatefulSessionBeanInstance(ejbInstance);
                    }
                    else if (!isJavassistProxy) {
                        // The instance may be the actual bean instance rather than a proxy.
                        // Try it that way, as a backup.
                        destroyStatefulSessionBeanInstance(instance);

                    }
                } finally { 
                    // Runs whether or not destruction threw, so the dependent entry for this
                    // instance is always handed to removeDependentSFSB.
                    removeDependentSFSB(instance);
                }
            } else { 
                try { 
                    // An inactive scope leads to ContextNotActiveException, which the catch below
                    // only traces, so nothing is removed in that case.
                    Context webbeansContext = BeanManagerImpl.getManager().getContext(getScope());

                    Object ejbInstance = webbeansContext.get(this);
                    debug(webbeansContext, ejbInstance);

                    if (ejbInstance != null) {
                        if (webbeansContext.isActive() && webbeansContext instanceof AbstractContext ) {
                            // Taking this bean's bag out of the map means a later get(this) in
                            // this context no longer finds the destroyed instance.
                            BeanInstanceBag<T> bag = (BeanInstanceBag<T>) ((AbstractContext)webbeansContext).getComponentInstanceMap().remove(this);
                            if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled()) {
                                Tr.debug(tc, String.valueOf(bag));
                            }
                            if (null != bag) {
                                // this would generate a call to any @PreDestroy methods
                                bag.getBeanCreationalContext().release();
                                bag.setBeanInstance(null);
                            }
                        }

                        printComponentInstanceMap(webbeansContext);
                        // The container removal happens whenever get(this) returned an instance,
                        // even if the context was inactive or not an AbstractContext and no bag
                        // was dropped.
                        destroyStatefulSessionBeanInstance(ejbInstance);
                    }
                } catch(ContextNotActiveException ctxNotActiveEx) {
                    if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled()) {
                        Tr.debug(tc,"  ContextNotActiveException destroying component instance", ctxNotActiveEx);
                    }
                }
            }
        }

        if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled()) {
            Tr.exit(tc, "destroyComponentInstance");
        }
    }

    /**
     * Debug helper that prints the instance, the context's active flag and the instance map only
     * when debug tracing is on.
     */
    private void debug(Context webbeansContext, Object ejbInstance) { 
        if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled()) {
            Tr.debug(tc, "ejbInstance " + ejbInstance);
            Tr.debug(tc, "webbeansContext: active: " + webbeansContext.isActive());
            printComponentInstanceMap(webbeansContext);
        }
    }

    /**
     * Asks the container to remove the stateful bean; RemoveException and RemoteException are
     * traced and not rethrown, so callers carry on either way.
     */
    protected void destroyStatefulSessionBeanInstance(Object ejbInstance) {
        
        if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled()) {
            Tr.entry(tc, "destroyStatefulSessionBeanInstance", new Object[] {Util.identity(ejbInstance)});
        }

        EJBContainer ejbService = JCDIComponentImpl.getInstance().getEjbContainerService();
        //call remove(), which will clean up the bean.
        try {
            ejbService.removeStatefulBean(ejbInstance);
        } catch (RemoveException e) {
            Tr.debug(tc, " Exception removing stateful session bean: ", new Object[] {getEjbType(), e});
        } catch (RemoteException e) {
            Tr.debug(tc, " Exception removing stateful session bean: ", new Object[] {getEjbType(), e});
        }
        if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled()) {
            Tr.exit(tc, "destroyStatefulSessionBeanInstance");
        }
    }

    /**
     * Must be paired with unsetThreadLocal in a finally block on the same thread. For a
     * non-dependent scope it pushes creationalContext and stores the stack; the store matters on
     * the first push, because getStackOfCreationalContexts hands back a new stack that is not
     * stored when none exists. Dependent beans push nothing, so their matching unset pops nothing.
     */
    public static void setThreadLocal(WSEjbBean<?> ejbBean, CreationalContext<?> creationalContext)
    {
        threadLocalContextual.set( ejbBean );

        // Mark the instance under injection so that we acknowledge we are on
        // a thread of execution.
        AbstractInjectable.instanceUnderInjection.set(new Object());

        if (ejbBean.getScope() != Dependent.class)
        {
            Stack<CreationalContext<?>> stackCC = getStackOfCreationalContexts();
            stackCC.push(creationalContext);
            threadLocalCreationalContextStack.set(stackCC);

            if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled())
            {
                Tr.debug(tc, "pushed CC on stack " + stackCC);
            }
        }
    }

    /**
     * Undoes setThreadLocal: it clears the current bean, restores the saved injection marker or
     * removes that ThreadLocal when there was none, and pops the stack for non-dependent scopes.
     * The bean passed in must report the same scope as when it was set, or pushes and pops fall
     * out of step. For example, an outer lookup pushes A and a nested one pushes B; the nested
     * unset pops B and keeps the stack, and the outer unset pops A, finds the stack empty and
     * removes the ThreadLocal.
     */
    public static void unsetThreadLocal(WSEjbBean<?> ejbBean, Object oldInstanceUnderInjection)
    {
        threadLocalContextual.set( null );
        threadLocalContextual.remove(); // free up memory

        if (oldInstanceUnderInjection != null)
        {
            AbstractInjectable.instanceUnderInjection.set(oldInstanceUnderInjection);
        }
        else 
        {
            AbstractInjectable.instanceUnderInjection.set(null);
            AbstractInjectable.instanceUnderInjection.remove();
        }

        if (ejbBean.getScope() != Dependent.class)
        {
            Stack<CreationalContext<?>> stackCC = getStackOfCreationalContexts();
            CreationalContext<?> creationalContext = stackCC.pop();

            if (stackCC.isEmpty())
            {
                threadLocalCreationalContextStack.remove(); // free up memory by removing this threadlocal if stack is empty
            }

            if (TraceComponent.isAnyTracingEnabled() && tc.isDebugEnabled())
            {
                Tr.debug(tc, "popped from stack " + creationalContext);
                Tr.debug(tc, "stack " + stackCC);
            }
        }

    }

    /**
     * Returns the thread's stack, or a new empty stack that is not stored; a caller that pushes
     * must store it, as setThreadLocal does.
     */
    public static Stack<CreationalContext<?>> getStackOfCreationalContexts()
    {
        Stack<CreationalContext<?>> stackCC = threadLocalCreationalContextStack.get();
        if (null == stackCC)
        {
            stackCC = new Stack<CreationalContext<?>>();
        }
        return stackCC;
    }

    /**
     * @return the bean currently set on this thread
     */
    public static WSEjbBean<?> getThreadLocalContextual()
    {
        // Null when no lookup is in progress on this thread.
        return threadLocalContextual.get();
    }

    @Override
    public String toString()
    {
        return "WSEjbBean [businessLocals=" + _businessLocals + ", ejbName=" + ejbName + super.toString();
    }

    /**
     * Return unique ejb name
     *
     * @return ejb name
     */
    public String getEjbName()
    {
        return ejbName;
    }

    /**
     * @return interfaces list of local interfaces
     */
    public List<Class<?>> getBusinessLocalInterfaces()
    {
        return getBusinessLocals();
    }

    public List<Method> getRemoveMethods()
    {
        if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled()) {
            Tr.entry(tc, "WSEjbBean#getRemoveMethods");
        }
        return removeMethods;
    }

    /**
     * Replaces the contents of the existing list rather than the list itself, so a list obtained
     * earlier from getBusinessLocals sees the new classes.
     */
    public void setBusinessLocals(List<Class> businessLocals) throws ClassNotFoundException
    {
        this._businessLocals.clear();

        for (Class clazz : businessLocals)
        {
            this._businessLocals.add(clazz);

        }
    }

    /**
     * Returns the live list, not a copy; getBusinessLocalInterfaces returns this same list.
     */
    public List<Class<?>> getBusinessLocals()
    {
        return this._businessLocals;
    }

    /**
     * @return true if bean has local view
     */
    public boolean hasLocalView()
    {
        return hasLocalView;
    }

    /**
     * Return if real bean class has to be added to bean proxy
     */
    public boolean needsBeanLocalViewAddedToTypes()
    {
        if (TraceComponent.isAnyTracingEnabled() && tc.isEntryEnabled()) {
            Tr.entry(tc, "hasLocal = ", hasLocalView);
        }
        // True exactly when the metadata reported a local view; EjbDefinitionUtility then makes
        // the bean class the proxy superclass.
        return hasLocalView();
    }

    /**
     * Checks whether another bean matches this one attribute by attribute; obj must be an
     * AbstractOwbBean, or the cast throws ClassCastException. Types are compared by containment,
     * while the other attributes must be equal, and two nulls count as equal.
     */
    public boolean consumedBy(Bean<?> obj) {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        AbstractOwbBean<?> other = (AbstractOwbBean<?>) obj;
        if (apiTypes == null) {
            // The other bean's types must include all of this bean's types; for example, a bean
            // typed {A, Object} is consumed by one typed {A, B, Object}, but not the other way
            // round.
            if (other.getTypes() != null)
                return false;
        } else if (!other.getTypes().containsAll(getTypes()))
            return false;

        if (enabled != other.isEnabled())
            return false;

        if (this.isAlternative() != other.isAlternative())
            return false;

        if (implQualifiers == null) {
            if (other.getImplQualifiers() != null)
                return false;
        } else if (!implQualifiers.equals(other.getImplQualifiers()))
            return false;

        if (implScopeType == null) {
            if (other.getImplScopeType() != null)
                return false;
        } else if (!implScopeType.equals(other.getImplScopeType()))
            return false;

        if (injectionPoints == null) {
            if (other.getInjectionPoints() != null)
                return false;
        } else if (!injectionPoints.equals(other.getInjectionPoints()))
            return false;

        if (name == null) {
            if (other.getName() != null)
                return false;
        } else if (!name.equals(other.getName()))
            return false;

        if (nullable != other.isNullable())
            return false;

        if (returnType == null) {
            if (other.getReturnType() != null)
                return false;
        } else if (!returnType.equals(other.getReturnType()))
            return false;

        if (scopeClass == null) {
            if (other.getScope() != null)
                return false;
        } else if (!scopeClass.equals(other.getScope()))
            return false;

        if (serializable != other.isSerializable())
            return false;

        if (specializedBean != other.isSpecializedBean())
            return false;

        if (stereoTypeClasses == null) {
            if (other.getStereotypes() != null)
                return false;
        } else if (!stereoTypeClasses.equals(other.getStereotypes()))
            return false;

        if (stereoTypes == null) {
            if (other.getStereotypes() != null)
                return false;
        } else if (!stereoTypes.equals(other.getStereotypes()))
            return false;

        return true;
    }

    /**
     * Overridden with an empty body, so no post-construction step runs here for instances of this
     * bean.
     */
    @Override
    protected void afterConstructor(T instance, CreationalContext<T> creationalContext)
    {

    }

    public Constructor<T> getConstructor()
    {
        return constructor;
    }

    /**
     * Builds a bean-class instance through the constructor resolved when the bean was created,
     * using cc for the injection; getInstance does not take this path, since it asks the container
     * instead.
     */
    public Object callConstructor(CreationalContext<?> cc) 
    {
        Constructor<T> con = this.getConstructor();
        InjectableConstructor<T> ic = new InjectableConstructor<T>(con, this, cc);
        T instance = ic.doInjection();
        return instance;
    }
}
