/*
 * Maps a module's managed bean classes to the injection targets the injection engine found; the
 * map is set as a whole and read one class at a time.
 */
package com.ibm.ws.webbeans.services;

import com.ibm.wsspi.injectionengine.InjectionTarget;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The injection targets of one module's managed bean classes, as the injection engine found them.
 */
public class ResourceInjectionData {

    private Map<Class<?>, InjectionTarget[]> injectionTargetMap = Collections.emptyMap();

    public void setInjectionTargetMap(HashMap<Class<?>, InjectionTarget[]> injectionTargetMap) {
        this.injectionTargetMap = injectionTargetMap;
    }

    public InjectionTarget[] getInjectionTargets(Class<?> clazz) {
        // The lookup matches the exact class; a class with no entry, or any class before the map
        // is set, gives null.
        return injectionTargetMap.get(clazz);
    }
}
