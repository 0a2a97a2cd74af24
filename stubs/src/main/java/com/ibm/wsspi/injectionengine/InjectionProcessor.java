package com.ibm.wsspi.injectionengine;

import java.lang.annotation.Annotation;
import java.lang.reflect.Member;

/**
 * Stand-in for the server's injection engine: makes the binding of a member that carries the
 * annotation the processor is registered for.
 */
public abstract class InjectionProcessor<A extends Annotation>
{
    public abstract InjectionBinding<A> createInjectionBinding(A annotation, Member member,
            ComponentNameSpaceConfiguration compNS) throws InjectionException;
}
