/*
 * Lazily created singleton holding AdPresenter's cached ads by key in a map guarded by a private
 * lock.
 */
package com.sollavex.astrology.horoscope.signs.ads;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class ObjectCache {
    private Object lock = new Object();
    private Map<String, Object> cache = new HashMap<>();
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ObjectCache instance;

    public static ObjectCache getInstance() {
        if (instance == null) {
            synchronized (ObjectCache.class) {
                if (instance == null) {
                    instance = new ObjectCache();
                }
            }
        }
        return instance;
    }

    public Object get(@NonNull String key) {
        synchronized (lock) {
            // Returns null for a missing key; each call is locked on its own, so a contains
            // followed by get is two separate steps.
            return cache.containsKey(key) ? cache.get(key) : null;
        }
    }

    public void put(@NonNull String key, @NonNull Object value) {
        synchronized (lock) {
            cache.put(key, value);
        }
    }

    public boolean contains(@NonNull String key) {
        synchronized (lock) {
            return cache.containsKey(key);
        }
    }

    public Object remove(@NonNull String key) {
        synchronized (lock) {
            return cache.remove(key);
        }
    }


}
