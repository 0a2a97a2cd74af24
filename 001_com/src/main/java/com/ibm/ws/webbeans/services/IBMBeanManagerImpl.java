/*
 * Adds no logic of its own, so return values, nulls and exceptions are exactly those of
 * OpenWebBeans. Its only state is the wrapped manager, which IBMBeanManagerStore reads back
 * through getOWBBeanMgrImpl to decide whether a cached wrapper still fits the running container.
 */
package com.ibm.ws.webbeans.services;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Set;

import javax.el.ELResolver;
import javax.el.ExpressionFactory;
import javax.enterprise.context.spi.Context;
import javax.enterprise.context.spi.Contextual;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.spi.AnnotatedType;
import javax.enterprise.inject.spi.Bean;
import javax.enterprise.inject.spi.Decorator;
import javax.enterprise.inject.spi.InjectionPoint;
import javax.enterprise.inject.spi.InjectionTarget;
import javax.enterprise.inject.spi.InterceptionType;
import javax.enterprise.inject.spi.Interceptor;
import javax.enterprise.inject.spi.ObserverMethod;

import org.apache.webbeans.container.BeanManagerImpl;

/**
 * An IBMBeanManager over the OpenWebBeans BeanManagerImpl of one bean archive: every call goes to
 * that manager.
 */
public class IBMBeanManagerImpl implements IBMBeanManager {

    /**
     * Fixed at construction and never replaced, so a wrapper belongs to one container start; a new
     * start under the same class loader needs a new wrapper.
     */
    private final BeanManagerImpl owbBeanManager;

    /**
     * No null check is made, so a null manager only fails at the first forwarded call, with
     * NullPointerException.
     */
    public IBMBeanManagerImpl(BeanManagerImpl owbBeanManager) {
        this.owbBeanManager = owbBeanManager;
    }

    /**
     * IBMBeanManagerStore compares this by identity with the manager currently registered, to
     * detect a restarted container.
     */
    public BeanManagerImpl getOWBBeanMgrImpl() {
        return owbBeanManager;
    }

    @Override
    public Object getReference(Bean<?> bean, Type beanType, CreationalContext<?> ctx) {
        // Bean, type and creational context go to OpenWebBeans untouched; the test gets its
        // Greeter this way, after resolving the bean and with a context from
        // createCreationalContext(null).
        return owbBeanManager.getReference(bean, beanType, ctx);
    }

    @Override
    public Object getInjectableReference(InjectionPoint ij, CreationalContext<?> ctx) {
        return owbBeanManager.getInjectableReference(ij, ctx);
    }

    @Override
    public <T> CreationalContext<T> createCreationalContext(Contextual<T> contextual) {
        return owbBeanManager.createCreationalContext(contextual);
    }

    @Override
    public Set<Bean<?>> getBeans(Type beanType, Annotation... qualifiers) {
        // The qualifier array is passed on as it is; when no qualifiers are given it is empty, and
        // the CDI default-qualifier rule applies.
        return owbBeanManager.getBeans(beanType, qualifiers);
    }

    @Override
    public Set<Bean<?>> getBeans(String name) {
        return owbBeanManager.getBeans(name);
    }

    @Override
    public Bean<?> getPassivationCapableBean(String id) {
        return owbBeanManager.getPassivationCapableBean(id);
    }

    @Override
    public <X> Bean<? extends X> resolve(Set<Bean<? extends X>> beans) {
        // Chooses one bean among the candidates of a getBeans call; callers chain the two, as
        // resolve(getBeans(Greeter.class)) does in the test.
        return owbBeanManager.resolve(beans);
    }

    @Override
    public void validate(InjectionPoint injectionPoint) {
        owbBeanManager.validate(injectionPoint);
    }

    @Override
    public void fireEvent(Object event, Annotation... qualifiers) {
        owbBeanManager.fireEvent(event, qualifiers);
    }

    @Override
    public <T> Set<ObserverMethod<? super T>> resolveObserverMethods(T event, Annotation... qualifiers) {
        return owbBeanManager.resolveObserverMethods(event, qualifiers);
    }

    @Override
    public List<Decorator<?>> resolveDecorators(Set<Type> types, Annotation... qualifiers) {
        return owbBeanManager.resolveDecorators(types, qualifiers);
    }

    @Override
    public List<Interceptor<?>> resolveInterceptors(InterceptionType type, Annotation... interceptorBindings) {
        return owbBeanManager.resolveInterceptors(type, interceptorBindings);
    }

    @Override
    public boolean isScope(Class<? extends Annotation> annotationType) {
        return owbBeanManager.isScope(annotationType);
    }

    @Override
    public boolean isNormalScope(Class<? extends Annotation> annotationType) {
        return owbBeanManager.isNormalScope(annotationType);
    }

    @Override
    public boolean isPassivatingScope(Class<? extends Annotation> annotationType) {
        return owbBeanManager.isPassivatingScope(annotationType);
    }

    @Override
    public boolean isQualifier(Class<? extends Annotation> annotationType) {
        return owbBeanManager.isQualifier(annotationType);
    }

    @Override
    public boolean isInterceptorBinding(Class<? extends Annotation> annotationType) {
        return owbBeanManager.isInterceptorBinding(annotationType);
    }

    @Override
    public boolean isStereotype(Class<? extends Annotation> annotationType) {
        return owbBeanManager.isStereotype(annotationType);
    }

    @Override
    public Set<Annotation> getInterceptorBindingDefinition(Class<? extends Annotation> bindingType) {
        return owbBeanManager.getInterceptorBindingDefinition(bindingType);
    }

    @Override
    public Set<Annotation> getStereotypeDefinition(Class<? extends Annotation> stereotype) {
        return owbBeanManager.getStereotypeDefinition(stereotype);
    }

    @Override
    public Context getContext(Class<? extends Annotation> scopeType) {
        // Returns the active context for the scope; under CDI rules this throws
        // ContextNotActiveException when no context of that scope is active.
        return owbBeanManager.getContext(scopeType);
    }

    @Override
    public ELResolver getELResolver() {
        return owbBeanManager.getELResolver();
    }

    @Override
    public <T> AnnotatedType<T> createAnnotatedType(Class<T> type) {
        return owbBeanManager.createAnnotatedType(type);
    }

    @Override
    public <T> InjectionTarget<T> createInjectionTarget(AnnotatedType<T> type) {
        return owbBeanManager.createInjectionTarget(type);
    }

    @Override
    public ExpressionFactory wrapExpressionFactory(ExpressionFactory expressionFactory) {
        return owbBeanManager.wrapExpressionFactory(expressionFactory);
    }

    @Override
    public String toString() {
        // Embeds the wrapped manager's own toString, so two wrappers of the same OpenWebBeans
        // manager print alike.
        return "IBMBeanManagerImpl[" + owbBeanManager + "]";
    }
}
