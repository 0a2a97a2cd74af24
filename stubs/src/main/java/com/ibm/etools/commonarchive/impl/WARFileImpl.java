package com.ibm.etools.commonarchive.impl;

import java.io.File;

import com.ibm.ejs.models.base.bindings.webappbnd.WebAppBinding;

import org.eclipse.jst.j2ee.commonarchivecore.internal.EARFile;

/**
 * Stand-in for the server's archive model: an exploded WAR, one with a WEB-INF folder; its classes
 * are in WEB-INF/classes.
 */
public class WARFileImpl extends ModuleFileImpl
{
    public WARFileImpl(String name, File root, EARFile earFile)
    {
        super(name, root, earFile);
    }

    @Override
    public boolean isWARFile()
    {
        return true;
    }

    @Override
    protected String getDescriptorFolder()
    {
        return "WEB-INF";
    }

    @Override
    public String getBindingsUri()
    {
        // The server reads web bindings from an XML descriptor in WEB-INF; this stub reads a text
        // file.
        return "WEB-INF/web-bnd.txt";
    }

    /** The web module's bindings, or null when it has no bindings file. */
    public WebAppBinding getWebAppBinding()
    {
        WebAppBinding binding = null;
        for (String[] line : readLines(getBindingsUri(), 3))
        {
            if (binding == null)
            {
                binding = new WebAppBinding();
            }
            binding.add(line[0], line[1], line[2]);
        }
        return binding;
    }
}
