package com.ibm.ws.util;

/**
 * Stand-in for the server's factory of resource-reference naming references; this runtime binds
 * no resource references in a naming service.
 */
public class ResRefReferenceFactoryImpl
{
}
