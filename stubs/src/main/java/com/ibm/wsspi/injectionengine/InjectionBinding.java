/*
 * Resolves one reference name to its object: the env-entry value converted to the target type,
 * else what the engine's registered object factory for that type makes, else null for String,
 * primitive and wrapper types, and an InjectionException for any other type.
 */
package com.ibm.wsspi.injectionengine;

import java.lang.annotation.Annotation;
import java.lang.invoke.MethodType;

import javax.naming.spi.ObjectFactory;

/**
 * Stand-in for the server's injection engine: what one reference name is bound to. Its object is
 * the env-entry value bound to the name, converted to the injected type, or else what the object
 * factory registered for that type makes; an env-entry without a value has none.
 */
public class InjectionBinding<A extends Annotation>
{
    private final A annotation;
    private final String name;
    private final Class<?> injectionClassType;
    private final ComponentNameSpaceConfiguration compNS;

    public InjectionBinding(A annotation, String name, Class<?> injectionClassType, ComponentNameSpaceConfiguration compNS)
    {
        this.annotation = annotation;
        this.name = name;
        this.injectionClassType = injectionClassType;
        this.compNS = compNS;
    }

    public Class<?> getInjectionClassType()
    {
        return injectionClassType;
    }

    public Class<? extends Annotation> getAnnotationType()
    {
        return annotation.annotationType();
    }

    public Object getInjectionObject() throws InjectionException
    {
        String value = compNS.getEnvEntryValues().get(name);
        Class<? extends ObjectFactory> factory = InjectionEngineAccessor.getInstance().getObjectFactory(injectionClassType);
        try
        {
            if (value != null)
            {
                return convert(value, injectionClassType);
            }
            if (factory != null)
            {
                return factory.getConstructor().newInstance().getObjectInstance(null, null, null, null);
            }
        }
        catch (Exception e)
        {
            throw new InjectionException("cannot get the object bound to " + name + ": " + e, e);
        }
        if (injectionClassType == String.class || MethodType.methodType(injectionClassType).unwrap().returnType().isPrimitive())
        {
            return null;
        }
        throw new InjectionException("nothing is bound to " + name);
    }

    private static Object convert(String value, Class<?> type) throws Exception
    {
        if (type.isPrimitive())
        {
            type = MethodType.methodType(type).wrap().returnType();
        }
        if (type == String.class || type == Object.class)
        {
            return value;
        }
        if (type == Character.class)
        {
            return value.charAt(0);
        }
        return type.getMethod("valueOf", String.class).invoke(null, value);
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "[" + name + ", " + injectionClassType.getName() + "]";
    }
}
