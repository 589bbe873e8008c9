/*
 * Keeps a process-wide, string-keyed store of arbitrary objects, reached through the one Cache
 * that single() returns. Every Map method forwards to a single static ConcurrentHashMap, so the
 * store can be read and written from several threads, and its keySet, values and entrySet views
 * show later changes.
 */
package com.ralvelix.volunteercenter.ui.position.cache;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Cache implements Map<String, Object>{
    /**
     * The map is static, so the data outlives any one reference to the Cache. ConcurrentHashMap
     * rejects null keys and null values with a NullPointerException.
     */
    private static Map<String, Object> cache = new ConcurrentHashMap<String, Object>();

    private Cache() {};

    /**
     * This holder class creates instance only when single() first touches Inner. Class
     * initialization makes that creation happen exactly once.
     */
    private static class Inner {
        private static Cache instance = new Cache();
    }

    public static Cache single() {
        return Inner.instance;
    }

    @Override
    public void clear() {
        cache.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        // Because of the cast, a key that is not a String throws ClassCastException instead of
        // returning false. get and remove behave the same way.
        return cache.containsKey((String) key);
    }

    @Override
    public boolean containsValue(Object value) {
        return cache.containsValue(value);
    }

    @Override
    public Set<java.util.Map.Entry<String, Object>> entrySet() {
        return cache.entrySet();
    }

    @Override
    public Object get(Object key) {
        return cache.get((String) key);
    }

    @Override
    public boolean isEmpty() {
        return cache.isEmpty();
    }

    @Override
    public Set<String> keySet() {
        return cache.keySet();
    }

    @Override
    public Object put(String key, Object value) {
        return cache.put(key, value);
    }

    @Override
    public void putAll(Map<? extends String, ? extends Object> map) {
        cache.putAll(map);
    }

    @Override
    public Object remove(Object key) {
        return cache.remove((String) key);
    }

    @Override
    public int size() {
        return cache.size();
    }

    @Override
    public Collection<Object> values() {
        return cache.values();
    }

    public interface Key {
        String TODAY_TOP_CONTENTS = "today.top.contens";
    }
}
