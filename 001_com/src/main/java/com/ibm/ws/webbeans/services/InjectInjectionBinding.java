/*
 * Creates the injection engine's binding for one @Inject field or method, named after its member.
 */
package com.ibm.ws.webbeans.services;

import com.ibm.wsspi.injectionengine.ComponentNameSpaceConfiguration;
import com.ibm.wsspi.injectionengine.InjectionBinding;

import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;

import javax.inject.Inject;

/**
 * The binding of an @Inject member: CDI injects it, outside java:comp.
 */
public class InjectInjectionBinding extends InjectionBinding<Inject> {

    public InjectInjectionBinding(Inject annotation, Member member, ComponentNameSpaceConfiguration compNS) {
        // For example, field bar of com.x.Foo gives the name com.x.Foo/bar; a method's type is its
        // first parameter type, so the method needs at least one parameter.
        super(annotation, member.getDeclaringClass().getName() + "/" + member.getName(),
              member instanceof Field ? ((Field) member).getType() : ((Method) member).getParameterTypes()[0], compNS);
    }
}
