/*
 * Keeps one bounded, access-ordered LRU map per class passed to the constructor, keyed by entity
 * ID. The set of classes is fixed at construction. Classes that were not registered get no cache.
 */
package com.elnolin.embed.cache;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 实体缓存: 每个登记的类一个按ID存取的缓存, 超出容量时去掉最久未用的.
 */
public class CacheManager {
    /** 未设容量时的默认容量 */
    public static final int DEFAULT_CAPACITY = 50;

    /**
     * Filled only in the constructor and only read afterwards.
     */
    private final Map<Class<?>, EntityCache> caches = new HashMap<>();

    public CacheManager(Class<?>... classes) {
        for (Class<?> clazz : classes) {
            caches.put(clazz, new EntityCache(DEFAULT_CAPACITY));
        }
    }

    /**
     * The class must have been registered, or caches.get returns null and this throws
     * NullPointerException. A reduced capacity evicts entries only on the next put, because
     * eviction runs only there.
     */
    public void setCapacity(Class<?> clazz, int capacity) {
        caches.get(clazz).setCapacity(capacity);
    }

    /**
     * 类的缓存, 未登记的类为 null.
     */
    public EntityCache getCache(Class<?> clazz) {
        return caches.get(clazz);
    }

    public void clear() {
        for (EntityCache cache : caches.values()) {
            cache.clear();
        }
    }

    /**
     * 一个类的缓存, 线程安全.
     */
    public static class EntityCache {
        private int capacity;
        /**
         * The third constructor argument, true, makes iteration follow access order. Each get
         * therefore moves an entry to the youngest end, and the eldest entry is the least recently
         * used.
         */
        private final LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>(16, 0.75f, true) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
                // Checked after each insertion. With capacity 50, putting a 51st distinct ID
                // evicts the least recently accessed entry and brings the size back to 50. At most
                // one entry is dropped per put.
                return size() > capacity;
            }
        };

        EntityCache(int capacity) {
            this.capacity = capacity;
        }

        synchronized void setCapacity(int capacity) {
            this.capacity = capacity;
        }

        /**
         * Synchronized even for reads, because in access order a get reorders the linked list.
         */
        public synchronized Object get(String id) {
            return map.get(id);
        }

        public synchronized void put(String id, Object entity) {
            map.put(id, entity);
        }

        public synchronized void remove(String id) {
            map.remove(id);
        }

        public synchronized void clear() {
            map.clear();
        }
    }
}
