/*
 * Finds one service implementation per interface class through ServiceLoader and caches it, so
 * each later request for that class returns the same object.
 */
package com.belrevex.oversea.global;

import java.util.Map;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局注册器
 *
 */
public class GlobalRegister {
    /**
     * 缓存注册的对象
     */
    private Map<Class<?>, Object> cache;


    private static class Inner {
        public final static GlobalRegister INSTANCE = new GlobalRegister();
    }

    public GlobalRegister() {
        cache = new ConcurrentHashMap<Class<?>, Object>();
    }

    public static GlobalRegister getInstance() {
        return Inner.INSTANCE;
    }

    /**
     * Synchronized so concurrent first requests cannot load and cache two providers. Returns null
     * if no provider exists or loading fails, and nothing is cached then, so the next call
     * retries.
     */
    public synchronized Object findSubscribe(Class<?> clazz) {
        Object res = null;
        try {
            if (cache.get(clazz) == null) {
                ServiceLoader<?> load = ServiceLoader.load(clazz);
                if (load != null) {
                    // Each iterator() call starts a new iterator, so next() still yields the first
                    // provider.
                    res = load.iterator().hasNext() ? load.iterator().next() : null;
                    if (res != null) {
                        cache.put(clazz, res);
                    }
                }
            } else {
                res = cache.get(clazz);
            }
        } catch (ServiceConfigurationError e) {
            // A malformed provider configuration ends up here; the error is printed and null
            // returned.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
