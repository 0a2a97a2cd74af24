package com.ibm.wsspi.injectionengine;

import java.lang.reflect.Member;

/**
 * Stand-in for the server's injection engine: a field or method that a binding injects.
 */
public class InjectionTarget
{
    private final Member member;
    private final InjectionBinding<?> binding;

    public InjectionTarget(Member member, InjectionBinding<?> binding)
    {
        this.member = member;
        this.binding = binding;
    }

    public Member getMember()
    {
        return member;
    }

    public InjectionBinding<?> getInjectionBinding()
    {
        return binding;
    }

    @Override
    public String toString()
    {
        return member.getDeclaringClass().getName() + "." + member.getName() + " <- " + binding;
    }
}
