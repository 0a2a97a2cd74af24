package org.eclipse.jst.j2ee.commonarchivecore.internal;

/**
 * Stand-in for the server's archive model: a reference to an EJB module.
 */
public interface EJBModuleRef extends ModuleRef
{
}
