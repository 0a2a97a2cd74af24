package org.apache.webbeans.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for a class of the server's own OpenWebBeans build: a map whose keys are held weakly,
 * safe across threads.
 */
public class WeakConcurrentStore<K, V>
{
    private final Map<K, V> map;

    public WeakConcurrentStore(int initialCapacity)
    {
        map = Collections.synchronizedMap(new WeakHashMap<K, V>(initialCapacity));
    }

    public V put(K key, V value)
    {
        return map.put(key, value);
    }

    public V get(K key)
    {
        return map.get(key);
    }

    public V remove(K key)
    {
        return map.remove(key);
    }

    public Map<K, V> unmodifiableMap()
    {
        synchronized (map)
        {
            return Collections.unmodifiableMap(new HashMap<K, V>(map));
        }
    }
}
