package com.ibm.ws.runtime.service;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.ibm.ejs.csi.J2EENameImpl;
import com.ibm.etools.commonarchive.impl.EARFileImpl;
import com.ibm.etools.commonarchive.impl.EJBJarFileImpl;
import com.ibm.etools.commonarchive.impl.ModuleFileImpl;
import com.ibm.etools.commonarchive.impl.WARFileImpl;
import com.ibm.websphere.csi.J2EEName;
import com.ibm.ws.exception.RuntimeError;
import com.ibm.ws.exception.RuntimeWarning;
import com.ibm.ws.runtime.deploy.DeployedApplication;
import com.ibm.ws.runtime.deploy.DeployedModule;
import com.ibm.ws.runtime.deploy.DeployedObject;
import com.ibm.ws.runtime.deploy.DeployedObjectEvent;
import com.ibm.ws.runtime.deploy.DeployedObjectListener;
import com.ibm.ws.runtime.metadata.ApplicationMetaData;
import com.ibm.ws.runtime.metadata.ComponentMetaData;
import com.ibm.ws.runtime.metadata.ModuleMetaData;
import com.ibm.wsspi.injectionengine.ComponentNameSpaceConfiguration;
import com.ibm.wsspi.injectionengine.InjectionEngineAccessor;
import com.ibm.wsspi.runtime.service.WsServiceRegistry;
import com.ibm.wsspi.webcontainer.metadata.WebModuleMetaData;

import org.eclipse.jst.j2ee.ejb.Session;

/**
 * Stand-in for the server's application manager. It installs an application made of exploded
 * module folders, the way the server lays one out: a folder with WEB-INF is a WAR with a class
 * loader of its own over WEB-INF/classes; a folder with META-INF/ejb-jar.xml is an EJB jar whose
 * session beans go to the EJB container; EJB jars and other modules share the application's class
 * loader. It tells its listeners of each state change of the deployed objects.
 */
public class ApplicationMgr
{
    private final List<DeployedObjectListener> listeners = new CopyOnWriteArrayList<DeployedObjectListener>();

    public void addDeployedObjectListener(DeployedObjectListener listener)
    {
        listeners.add(listener);
    }

    public DeployedApplication install(String appName, List<File> moduleFolders) throws Exception
    {
        EARFileImpl ear = new EARFileImpl(appName, moduleFolders.get(0).getAbsoluteFile().getParentFile());
        List<URL> shared = new ArrayList<URL>();
        for (File folder : moduleFolders)
        {
            ModuleFileImpl module;
            if (new File(folder, "WEB-INF").isDirectory())
            {
                module = new WARFileImpl(folder.getName(), folder, ear);
            }
            else
            {
                module = new File(folder, "META-INF/ejb-jar.xml").isFile() ? new EJBJarFileImpl(folder.getName(), folder, ear)
                        : new ModuleFileImpl(folder.getName(), folder, ear);
                shared.add(folder.toURI().toURL());
            }
            ear.addModule(module);
        }
        ClassLoader appLoader = new URLClassLoader(appName, shared.toArray(new URL[0]), ApplicationMgr.class.getClassLoader());
        DeployedApplication app = new DeployedApplication(ear, appLoader,
                new ApplicationMetaData(new J2EENameImpl(appName, null, null)));
        EJBContainer container = (EJBContainer) WsServiceRegistry.getService(this, EJBContainer.class);
        for (Object ref : ear.getModuleRefs())
        {
            ModuleFileImpl file = (ModuleFileImpl) ((org.eclipse.jst.j2ee.commonarchivecore.internal.ModuleRef) ref).getModuleFile();
            J2EEName name = new J2EENameImpl(appName, file.getName(), null);
            if (file.isWARFile())
            {
                URL classes = new File(file.getLoadStrategy(), "WEB-INF/classes").toURI().toURL();
                WebModuleMetaData md = new WebModuleMetaData(name);
                new ComponentMetaData(new J2EENameImpl(appName, file.getName(), file.getName()), md);
                new DeployedModule(file, new URLClassLoader(file.getName(), new URL[] { classes }, appLoader), md,
                        ((WARFileImpl) file).getWebAppBinding(), app);
                continue;
            }
            ModuleMetaData md = new ModuleMetaData(name);
            if (file.isEJBJarFile())
            {
                for (Session session : ((EJBJarFileImpl) file).getDeploymentDescriptor().getSessionBeans())
                {
                    J2EEName beanName = new J2EENameImpl(appName, file.getName(), session.getEjbClassName());
                    new ComponentMetaData(beanName, md);
                    if (container != null)
                    {
                        container.install(beanName, appLoader.loadClass(session.getEjbClassName()), session.getSessionType());
                    }
                }
            }
            if (md.getComponentMetaDatas().isEmpty())
            {
                new ComponentMetaData(new J2EENameImpl(appName, file.getName(), file.getName()), md);
            }
            new DeployedModule(file, appLoader, md, null, app);
        }
        return app;
    }

    /**
     * Tells the listeners that a deployed object enters a state. A module that is STARTING then
     * gets the java:comp name space of each of its components.
     */
    public void setState(DeployedObject dobj, String state) throws RuntimeError, RuntimeWarning
    {
        DeployedObjectEvent event = new DeployedObjectEvent(dobj, "state", null, state);
        for (DeployedObjectListener listener : listeners)
        {
            listener.stateChanged(event);
        }
        if ("STARTING".equals(state) && dobj instanceof DeployedModule)
        {
            ModuleMetaData md = (ModuleMetaData) dobj.getMetaData();
            for (ComponentMetaData cmd : md.getComponentMetaDatas())
            {
                ComponentNameSpaceConfiguration compNS = new ComponentNameSpaceConfiguration(cmd.getName(), cmd.getJ2EEName());
                compNS.setModuleMetaData(md);
                compNS.setClassLoader(dobj.getClassLoader());
                InjectionEngineAccessor.getInstance().createInjectionMetaData(compNS, cmd);
            }
        }
    }
}
