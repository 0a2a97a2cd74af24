/*
 * A checked exception whose message is the given name.
 */
package com.ibm.ejs.container;

/**
 * Stand-in for the server's EJB container: no EJB is installed under the asked name.
 */
public class EJBNotFoundException extends Exception
{
    private static final long serialVersionUID = 1L;

    public EJBNotFoundException(String name)
    {
        super(name);
    }
}
