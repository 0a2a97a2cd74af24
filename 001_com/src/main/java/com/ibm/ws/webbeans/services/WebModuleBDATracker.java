/*
 * Remembers for each web module's metadata whether it is a bean archive: true or false once
 * stored, and absent until stored or after removal.
 */
package com.ibm.ws.webbeans.services;

import com.ibm.ws.runtime.metadata.MetaData;
import com.ibm.wsspi.webcontainer.metadata.WebModuleMetaData;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.jst.j2ee.commonarchivecore.internal.ModuleFile;

/**
 * Tracks which deployed web modules are bean archives.
 */
public class WebModuleBDATracker {

    /**
     * Weak keys let an entry vanish once its metadata object is no longer referenced elsewhere,
     * even without removeWebModule.
     */
    private final Map<MetaData, Boolean> webModules = Collections.synchronizedMap(new WeakHashMap<MetaData, Boolean>());

    public void storeWebModuleBDA(WebModuleMetaData wmmd) {
        webModules.put(wmmd, Boolean.TRUE);
    }

    public void storeNonWebModuleBDA(WebModuleMetaData wmmd) {
        webModules.put(wmmd, Boolean.FALSE);
    }

    /** Whether the web module is a bean archive, or null when it is not tracked. */
    public Boolean isWebModuleBDA(WebModuleMetaData wmmd) {
        return webModules.get(wmmd);
    }

    public void removeWebModule(ModuleFile moduleFile, MetaData md) {
        // Other module kinds are ignored here, so their entries stay in place.
        if (moduleFile.isWARFile()) {
            webModules.remove(md);
        }
    }
}
