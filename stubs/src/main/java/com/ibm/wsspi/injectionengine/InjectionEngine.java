/*
 * Walks each injection class and its superclasses below Object for @Resource fields and for fields
 * and methods carrying an annotation with a registered processor. A @Resource without a name is
 * named by its declaring class, a slash and the field name, as in a.B/x. Each class's targets go
 * into the caller's map and, when module metadata is set, into the application's shared
 * ReferenceContext. inject sets the field or calls the method with the binding's object, and does
 * nothing when that object is null.
 */
package com.ibm.wsspi.injectionengine;

import java.lang.annotation.Annotation;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Resource;
import javax.naming.spi.ObjectFactory;

import com.ibm.ws.runtime.metadata.ComponentMetaData;
import com.ibm.ws.runtime.metadata.ModuleMetaData;

/**
 * Stand-in for the server's injection engine. It finds the @Resource fields of a component's
 * injection classes, and hands the members that carry an annotation with a registered processor
 * to that processor; it injects a target with its binding's object, if there is one; it tells its listeners when
 * a component's name space is created.
 */
public class InjectionEngine
{
    private final Map<Class<? extends Annotation>, Class<? extends InjectionProcessor<?>>> processors =
            new ConcurrentHashMap<Class<? extends Annotation>, Class<? extends InjectionProcessor<?>>>();
    private final Map<Class<?>, Class<? extends ObjectFactory>> objectFactories = new ConcurrentHashMap<Class<?>, Class<? extends ObjectFactory>>();
    private final List<InjectionMetaDataListener> listeners = new CopyOnWriteArrayList<InjectionMetaDataListener>();
    private final Map<String, ReferenceContext> commonReferenceContexts = new ConcurrentHashMap<String, ReferenceContext>();

    public <A extends Annotation> void registerInjectionProcessor(Class<? extends InjectionProcessor<A>> processor,
            Class<A> annotation) throws InjectionException
    {
        processors.put(annotation, processor);
    }

    public void registerObjectFactory(Class<? extends Annotation> annotation, Class<?> type,
            Class<? extends ObjectFactory> objectFactory, boolean allowOverride, Set<String> allowedAttributes,
            boolean refAddrNeeded) throws InjectionException
    {
        objectFactories.put(type, objectFactory);
    }

    Class<? extends ObjectFactory> getObjectFactory(Class<?> type)
    {
        return objectFactories.get(type);
    }

    public void registerInjectionMetaDataListener(InjectionMetaDataListener listener) throws InjectionException
    {
        listeners.add(listener);
    }

    /** Creates a component's name space: the listeners may bind into it. */
    public void createInjectionMetaData(ComponentNameSpaceConfiguration compNS, ComponentMetaData cmd)
            throws InjectionException
    {
        InjectionMetaData imd = new InjectionMetaData(compNS, cmd);
        for (InjectionMetaDataListener listener : listeners)
        {
            listener.injectionMetaDataCreated(imd);
        }
    }

    /** The context shared by all modules of the module's application. */
    public ReferenceContext getCommonReferenceContext(ModuleMetaData mmd)
    {
        return commonReferenceContexts.computeIfAbsent(mmd.getJ2EEName().getApplication(), app -> new ReferenceContext());
    }

    public void processInjectionMetaData(Map<Class<?>, InjectionTarget[]> targetMap, ComponentNameSpaceConfiguration compNS)
            throws InjectionException
    {
        for (Class<?> c : compNS.getInjectionClasses())
        {
            List<InjectionTarget> targets = new ArrayList<InjectionTarget>();
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass())
            {
                for (Field f : k.getDeclaredFields())
                {
                    Resource resource = f.getAnnotation(Resource.class);
                    if (resource != null)
                    {
                        String name = resource.name().isEmpty() ? k.getName() + "/" + f.getName() : resource.name();
                        targets.add(new InjectionTarget(f, new InjectionBinding<Resource>(resource, name, f.getType(), compNS)));
                    }
                    addProcessed(f, targets, compNS);
                }
                for (Method m : k.getDeclaredMethods())
                {
                    addProcessed(m, targets, compNS);
                }
            }
            if (!targets.isEmpty())
            {
                targetMap.put(c, targets.toArray(new InjectionTarget[targets.size()]));
            }
        }
        if (compNS.getModuleMetaData() != null)
        {
            getCommonReferenceContext(compNS.getModuleMetaData()).add(targetMap);
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void addProcessed(AccessibleObject member, List<InjectionTarget> targets, ComponentNameSpaceConfiguration compNS)
    {
        for (Map.Entry<Class<? extends Annotation>, Class<? extends InjectionProcessor<?>>> e : processors.entrySet())
        {
            Annotation annotation = member.getAnnotation(e.getKey());
            if (annotation != null)
            {
                try
                {
                    InjectionProcessor processor = e.getValue().getConstructor().newInstance();
                    targets.add(new InjectionTarget((Member) member, processor.createInjectionBinding(annotation, (Member) member, compNS)));
                }
                catch (ReflectiveOperationException ex)
                {
                    throw new InjectionException("cannot create the processor " + e.getValue().getName(), ex);
                }
            }
        }
    }

    public void inject(Object instance, InjectionTarget target) throws InjectionException
    {
        Object value = target.getInjectionBinding().getInjectionObject();
        if (value == null)
        {
            return;
        }
        Member member = target.getMember();
        try
        {
            ((AccessibleObject) member).setAccessible(true);
            if (member instanceof Field)
            {
                ((Field) member).set(instance, value);
            }
            else
            {
                ((Method) member).invoke(instance, value);
            }
        }
        catch (ReflectiveOperationException e)
        {
            throw new InjectionException("cannot inject " + target + ": " + e, e);
        }
    }
}
