/*
 * Stores values by string key in an unsynchronized HashMap.
 */
package com.belrevex.oversea.global;

import java.util.HashMap;
import java.util.Map;

public class GlobalMemoryCache {
    private Map<String, Object> memoryCache = new HashMap<>();


    public void put(String key, Object value) {
        memoryCache.put(key, value);
    }

    public <T> T get(String key) {
        final Object value = memoryCache.get(key);
        if (value != null) {
            // Unchecked cast: a wrong expected type fails with ClassCastException at the caller.
            return (T) value;
        }
        return null;

    }
}
