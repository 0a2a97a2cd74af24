package com.ibm.wsspi.injectionengine.factory;

/**
 * Stand-in for the server's factory of naming references to linked EJBs.
 */
public interface EJBLinkReferenceFactory
{
}
