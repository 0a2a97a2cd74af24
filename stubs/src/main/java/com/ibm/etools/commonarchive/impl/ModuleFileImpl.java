package com.ibm.etools.commonarchive.impl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.ibm.ejs.models.base.bindings.managedbeansbnd.ManagedBeansBinding;
import com.ibm.etools.commonarchive.ModuleFile;

import org.eclipse.jst.j2ee.commonarchivecore.internal.EARFile;

/**
 * Stand-in for the server's archive model: a module read from an exploded folder. This class is a
 * module that is neither an EJB jar nor a WAR; the subclasses are those.
 */
public class ModuleFileImpl implements ModuleFile
{
    private final String name;
    private final File root;
    private final EARFile earFile;

    public ModuleFileImpl(String name, File root, EARFile earFile)
    {
        this.name = name;
        this.root = root;
        this.earFile = earFile;
    }

    public String getName()
    {
        return name;
    }

    public String getBinariesPath() throws FileNotFoundException
    {
        if (!root.isDirectory())
        {
            throw new FileNotFoundException(root.getPath());
        }
        return root.getAbsolutePath();
    }

    public EARFile getEARFile()
    {
        return earFile;
    }

    public boolean isEARFile()
    {
        return false;
    }

    public boolean isWARFile()
    {
        return false;
    }

    public boolean isEJBJarFile()
    {
        return false;
    }

    public boolean isRARFile()
    {
        return false;
    }

    public File getLoadStrategy()
    {
        return root;
    }

    public String getBindingsUri()
    {
        return null;
    }

    /** The folder of the module's descriptors. */
    protected String getDescriptorFolder()
    {
        return "META-INF";
    }

    public String getManagedBeanBindingsUri()
    {
        // The server reads managed-bean bindings from an XML descriptor; this stub reads a
        // whitespace-separated text file instead.
        return getDescriptorFolder() + "/managed-bean-bnd.txt";
    }

    /** The module's managed-bean bindings, or null when it has no bindings file. */
    public ManagedBeansBinding getManagedBeansBindings()
    {
        ManagedBeansBinding bindings = null;
        for (String[] line : readLines(getManagedBeanBindingsUri(), 4))
        {
            if (bindings == null)
            {
                bindings = new ManagedBeansBinding();
            }
            bindings.add(line[0], line[1], line[2], line[3]);
        }
        return bindings;
    }

    /**
     * The lines of a module file, each split into the given number of columns, the last one taking
     * the rest of the line; a missing file has no lines.
     */
    protected List<String[]> readLines(String uri, int columns)
    {
        List<String[]> lines = new ArrayList<String[]>();
        File file = new File(root, uri);
        if (!file.isFile())
        {
            return lines;
        }
        try
        {
            for (String line : Files.readAllLines(file.toPath()))
            {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#"))
                {
                    continue;
                }
                String[] fields = line.split("\\s+", columns);
                if (fields.length != columns)
                {
                    throw new IllegalArgumentException(file + ": expected " + columns + " columns in: " + line);
                }
                lines.add(fields);
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        return lines;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
