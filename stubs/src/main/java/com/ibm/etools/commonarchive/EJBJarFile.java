package com.ibm.etools.commonarchive;

import org.eclipse.jst.j2ee.ejb.EJBJar;

/**
 * Stand-in for the server's archive model: an EJB jar and its deployment descriptor.
 */
public interface EJBJarFile extends ModuleFile
{
    EJBJar getDeploymentDescriptor();
}
