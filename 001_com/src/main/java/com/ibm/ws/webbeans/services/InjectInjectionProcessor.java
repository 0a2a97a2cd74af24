/*
 * Hooks @Inject into the injection engine: each member the engine reports with that annotation
 * becomes a new InjectInjectionBinding, built from the same annotation, member and namespace
 * configuration.
 */
package com.ibm.ws.webbeans.services;

import com.ibm.wsspi.injectionengine.ComponentNameSpaceConfiguration;
import com.ibm.wsspi.injectionengine.InjectionBinding;
import com.ibm.wsspi.injectionengine.InjectionProcessor;

import java.lang.reflect.Member;

import javax.inject.Inject;

/**
 * Makes the @Inject members that the injection engine finds into InjectInjectionBindings, so that
 * they are told apart from the Java EE resource injections.
 */
public class InjectInjectionProcessor extends InjectionProcessor<Inject> {

    @Override
    public InjectionBinding<Inject> createInjectionBinding(Inject annotation, Member member,
                                                           ComponentNameSpaceConfiguration compNS) {
        // The member must be a Field or a Method, because the binding's constructor casts it to
        // one of them.
        return new InjectInjectionBinding(annotation, member, compNS);
    }
}
