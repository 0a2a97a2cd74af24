package com.ibm.ws.webbeans.naming;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.websphere.csi.J2EEName;
import com.ibm.ws.runtime.metadata.ComponentMetaData;
import com.ibm.ws.threadContext.ComponentMetaDataAccessorImpl;
import com.ibm.ws.webbeans.services.IBMBeanManager;
import com.ibm.ws.webbeans.services.JCDIComponentImpl;
import com.ibm.ws.webbeans.services.JCDIService;

import java.util.Hashtable;

import javax.enterprise.inject.UnsatisfiedResolutionException;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

/**
 * Bean Manager (CDI) resource factory. This is the object factory that
 * resolves the BeanManager instance for the module of the calling component.
 */
public class BeanManagerObjectFactory implements ObjectFactory
{
    /**
     * Trace output is registered under the "JCDI" group, and its messages resolve against the jcdi
     * resource bundle in com.ibm.ws.webbeans.resources.
     */
    private static final TraceComponent tc = Tr.register(BeanManagerObjectFactory.class, "JCDI", "com.ibm.ws.webbeans.resources.jcdi");

    /**
     * ComponentMetaData accessor used for finding the calling module's
     * metadata slot, from which the module name can be extracted.
     */
    private static final ComponentMetaDataAccessorImpl svCMDAccessor = ComponentMetaDataAccessorImpl.getComponentMetaDataAccessor();

    /**
     * Get an object instance for the specified bean manager.
     * 
     * @param obj The object whose reference has been bound.
     * @param name Name relative to <code>nameCtx</code> that Object is being bound.
     * @param nameCtx Naming context binding is relative to.
     * @param environment The environment of the context.
     * @return The BeanManager of the calling module.
     */
    @Override
    public Object getObjectInstance(Object obj, Name name, Context nameCtx,
                                    Hashtable<?, ?> environment) throws Exception {

        // The tracing flag is read once so that each exit below can test it cheaply; every exit
        // path is traced the same way, whether it throws or returns.
        final boolean isTraceOn = TraceComponent.isAnyTracingEnabled();

        if (isTraceOn && tc.isEntryEnabled())
            Tr.entry(tc, "getObjectInstance : " + obj);

        // The service can be null when the JCDI component has not started yet. In that case the
        // lookup fails at once instead of reading any thread metadata.
        final JCDIService jcdiService = JCDIComponentImpl.getInstance();

        if (jcdiService == null) {
            // Every failure in this method is reported as UnsatisfiedResolutionException, so
            // callers see one exception type for all of the ways the lookup can fail.
            final Exception ex = new UnsatisfiedResolutionException("The JCDIService is not available. " +
                                                                    "The server cannot locate the CDI BeanManager until the JCDIService " +
                                                                    "has started.");

            // The exit is traced before the throw, so the trace keeps a matching exit for the
            // entry above.
            if (isTraceOn && tc.isEntryEnabled())
                Tr.exit(tc, "getObjectInstance : ", ex);

            // Nothing is cached between calls, so a later lookup succeeds once the service has
            // started.
            throw ex;
        }

        // Obtain the metadata slot for the calling component.  If the bean manager lookup
        // is taking place outside of an active component context, the lookup fails.
        ComponentMetaData cmd = svCMDAccessor.getComponentMetaData();
        // This check must come before reading module metadata; otherwise a lookup from a thread
        // with no component context would fail with a NullPointerException instead of this
        // message.
        if (cmd == null) {
            final Exception ex = new UnsatisfiedResolutionException("The server cannot locate the CDI " +
                                                                    "BeanManager in the component environment because a component context does not " +
                                                                    "exist on the thread.");

            if (isTraceOn && tc.isEntryEnabled())
                Tr.exit(tc, "getObjectInstance : ", ex);

            throw ex;
        }

        // The BeanManager is keyed by module, not by component, so every component in the same
        // module resolves to the same manager.
        final J2EEName j2eeName = cmd.getModuleMetaData().getJ2EEName();

        // Make sure the BeanManager can be found for this module - i.e. it
        // is CDI-enabled.
        if (!jcdiService.isJCDIEnabled(j2eeName)) {
            // The module name and application name are both put into the message, so the log shows
            // which deployment is not CDI enabled.
            final Exception ex = new UnsatisfiedResolutionException("The " + j2eeName.getModule() + " module in the " +
                                                                    j2eeName.getApplication() + " application is not CDI enabled. " +
                                                                    "The CDI BeanManager is not available for applications that " +
                                                                    "are not CDI enabled.");
            if (isTraceOn && tc.isEntryEnabled())
                Tr.exit(tc, "getObjectInstance : ", ex);

            throw ex;
        } else {
            // A module that is enabled can still have no manager. This branch reports that case
            // apart from the not-enabled case above.
            IBMBeanManager ibmBM = jcdiService.getBeanManager(j2eeName);
            if (ibmBM == null) {
                final Exception ex = new UnsatisfiedResolutionException("The server cannot locate the CDI " +
                                                                        "BeanManager for the " + j2eeName.getModule() + " module in the " +
                                                                        j2eeName.getApplication() + " application.");

                if (isTraceOn && tc.isEntryEnabled())
                    Tr.exit(tc, "getObjectInstance : ", ex);

                throw ex;
            }

            if (isTraceOn && tc.isEntryEnabled())
                Tr.exit(tc, "getObjectInstance : " + ibmBM);

            // The result is never null. Every path that reaches this return has already checked
            // ibmBM.
            return ibmBM;
        }
    }
}
