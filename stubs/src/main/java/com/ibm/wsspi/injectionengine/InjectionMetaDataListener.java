package com.ibm.wsspi.injectionengine;

/**
 * Stand-in for the server's injection engine: told when a component's name space is created.
 */
public interface InjectionMetaDataListener
{
    void injectionMetaDataCreated(InjectionMetaData injectionMetaData) throws InjectionException;
}
