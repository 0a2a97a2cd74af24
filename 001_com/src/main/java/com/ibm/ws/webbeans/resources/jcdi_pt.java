/*
 * Holds the message texts that ResourceBundle.getBundle picks for the pt locale. Each row pairs a
 * message id with a pattern string, and ListResourceBundle reads the rows through getContents once
 * it needs its lookup table.
 */
package com.ibm.ws.webbeans.resources;

import java.util.ListResourceBundle;

public class jcdi_pt extends ListResourceBundle {

    /**
     * Returns every id-to-pattern pair in one array, and ListResourceBundle relies on each row
     * holding exactly one key and one value.
     */
    @Override
    public Object[][] getContents() {
        // Worked example: formatting CWOWB0108 with MessageFormat and the arguments "a.jar" and
        // "not found" gives "CWOWB0108I: Error chasing runtime  manifest classpath entry: a.jar
        // Reason: not found ".
        return resources;
    }

    /**
     * The message resources keyed by message id.
     */
    private final static Object[][] resources = {

    {
        "CWOWB0100",
        "CWOWB0100I: JCDI functionality is enabled. "
    },

    {
        "CWOWB0101",
        "CWOWB0101I: The JCDI custom property {0} is set to {1}"
    },

    {
        "CWOWB0102",
        "CWOWB0102E: A JCDI error has occurred: {0}"
    },

    {
        "CWOWB0103",
        "CWOWB0103E: An error occurred while processing the configuration: {0}"
    },

    {
        "CWOWB0104",
        "CWOWB0104E: The EJB lifecycle for the following application could not start: {0}"
    },

    {
        "CWOWB0105",
        "CWOWB0105E: Could not locate a classloader to load the following class: {0}"
    },

    {
        "CWOWB0106",
        "CWOWB0106I: JCDI functionality is disabled. "
    },

    {
        "CWOWB0107",
        "CWOWB0107I: JCDI functionality is disabled for the following application: {0} "
    },

    {
        "CWOWB0108",
        "CWOWB0108I: Error chasing runtime  manifest classpath entry: {0} Reason: {1} "
    },

    {
        "CWOWB0109",
        "CWOWB0109E: \" BDA NOT recognized for:  {0}"
    },
    
    {
        "CWOWB0110",
        "CWOWB0110W: Warning: {0}"
    }

    };
}
