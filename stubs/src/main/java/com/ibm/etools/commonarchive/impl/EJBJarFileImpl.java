package com.ibm.etools.commonarchive.impl;

import java.io.File;

import com.ibm.etools.commonarchive.EJBJarFile;

import org.eclipse.jst.j2ee.commonarchivecore.internal.EARFile;
import org.eclipse.jst.j2ee.ejb.EJBJar;

/**
 * Stand-in for the server's archive model: an exploded EJB jar, one with META-INF/ejb-jar.xml.
 */
public class EJBJarFileImpl extends ModuleFileImpl implements EJBJarFile
{
    private EJBJar deploymentDescriptor;

    public EJBJarFileImpl(String name, File root, EARFile earFile)
    {
        super(name, root, earFile);
    }

    @Override
    public boolean isEJBJarFile()
    {
        return true;
    }

    public synchronized EJBJar getDeploymentDescriptor()
    {
        if (deploymentDescriptor == null)
        {
            try
            {
                deploymentDescriptor = EJBJar.read(new File(getLoadStrategy(), "META-INF/ejb-jar.xml"));
            }
            catch (Exception e)
            {
                throw new IllegalStateException("cannot read the deployment descriptor of " + getName(), e);
            }
        }
        return deploymentDescriptor;
    }
}
