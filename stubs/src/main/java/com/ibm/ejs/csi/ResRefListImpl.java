/*
 * An insertion-ordered map from resource-ref name to bound name.
 */
package com.ibm.ejs.csi;

import java.util.LinkedHashMap;

/**
 * Stand-in for the server's resource-reference configuration list: each resource-ref name with
 * the name it is bound to.
 */
public class ResRefListImpl extends LinkedHashMap<String, String>
{
    private static final long serialVersionUID = 1L;
}
