/*
 * Keeps application-wide values in two thread-safe maps, one keyed by GlobalType for general
 * parameters and one keyed by string for custom entries. Callers share the instance returned by
 * getInstance and read each map back through its matching getter.
 */
package com.belrevex.oversea.global;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 和全局与应用内数据相关的缓存
 *
 */
public class GlobalData {
    private final Map<GlobalType, Object> generalCache;
    private final Map<String, Object> customCache;

    private static class Inner {
        /**
         * Built only once, on the first getInstance call, because the holder class is initialised
         * lazily.
         */
        private final static GlobalData INSTANCE = new GlobalData();
    }

    public GlobalData() {
        generalCache = new ConcurrentHashMap<GlobalType, Object>();
        customCache = new ConcurrentHashMap<String, Object>();
    }

    public static synchronized GlobalData getInstance() {
        return Inner.INSTANCE;
    }


    /**
     * 缓存通用参数 [应用必须需要的数据]
     */
    public void putGeneral(GlobalType type, Object value) {
        // ConcurrentHashMap rejects null keys and values with NullPointerException, so a null here
        // throws rather than clearing the entry.
        generalCache.put(type, value);
    }

    /**
     * (根据自定义)注册缓存到Global缓存
     */
    public void put(String key, Object value) {
        customCache.put(key, value);
    }

    /**
     * 根据Key获取缓存值
     */
    public Object get(String key) {
        return customCache.get(key);
    }

    /**
     * 获取指定的属性缓存
     */
    public Object getGeneral(GlobalType type) {
        return generalCache.get(type);
    }
}
