package com.ibm.ws.webbeans.resources;

import java.util.ListResourceBundle;

/**
 * NLS Properties message catalog for the JCDI messages.
 */
public class jcdi_en extends ListResourceBundle {
    /* ------------------------------------------------------------- */
    /* Externalized messages for this component are defined here.    */
    /* This class is to contain messages only.                       */
    /*                                                               */
    /* DO NOT store any methods or other variables in this class.    */
    /* Simply define the message name and the message text in the    */
    /* getContents() method.                                         */
    /* ------------------------------------------------------------- */
    /**
     * {@inheritDoc}
     */
    @Override
    public Object[][] getContents() {
        // The English bundle repeats the base texts word for word, so a lookup for an English
        // locale gives the same output as the fallback would.
        return resources;
    }

    /** The actual array of translatable strings. */
    private static final Object[][] resources = {
                                                 { "CWOWB0100", "CWOWB0100I: JCDI functionality is enabled. " },

                                                 // {0} = JCDI property name
                                                 // {1} = JCDI property value
                                                 { "CWOWB0101", "CWOWB0101I: The JCDI custom property {0} is set to {1}" },
                                                 { "CWOWB0102", "CWOWB0102E: A JCDI error has occurred: {0}" },
                                                 { "CWOWB0103", "CWOWB0103E: An error occurred while processing the configuration: {0}" },
                                                 { "CWOWB0104", "CWOWB0104E: The EJB lifecycle for the following application could not start: {0}" },
                                                 { "CWOWB0105", "CWOWB0105E: Could not locate a classloader to load the following class: {0}" },
                                                 { "CWOWB0106", "CWOWB0106I: JCDI functionality is disabled. " },
                                                 { "CWOWB0107", "CWOWB0107I: JCDI functionality is disabled for the following application: {0} " },
                                                 { "CWOWB0108", "CWOWB0108I: Error chasing runtime  manifest classpath entry: {0} Reason: {1} " },
                                                 { "CWOWB0109", "CWOWB0109E: \" BDA NOT recognized for:  {0}" },
                                                 { "CWOWB0110", "CWOWB0110W: Warning: {0}" } };
}
