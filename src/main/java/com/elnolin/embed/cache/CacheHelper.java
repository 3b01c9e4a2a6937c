/*
 * Routes entity get, put and remove calls to a replaceable CacheManager. Each does nothing, and
 * lookups return null, while no manager is set or the entity's class has no registered cache.
 * Every method reads the volatile field once into a local, so a concurrent destroy cannot null it
 * between the check and the use.
 */
package com.elnolin.embed.cache;

import com.elnolin.bo.Base;

/**
 * 平台的实体缓存入口; 未初始化 CacheManager 时不缓存.
 */
public class CacheHelper {
    private volatile CacheManager cacheManager;

    public void initCacheManager(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    public void destroy() {
        // Detaches the manager before clearing it, so concurrent lookups see either the old
        // manager or none.
        CacheManager manager = cacheManager;
        cacheManager = null;
        if (manager != null) {
            manager.clear();
        }
    }

    /**
     * 缓存中的实体, 不在缓存时为 null.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> clazz, String id) {
        CacheManager.EntityCache cache = getCache(clazz);
        return cache == null || id == null ? null : (T) cache.get(id);
    }

    public void put(Base entity) {
        // The cache is looked up by the entity's runtime class, so an instance of a subclass of a
        // registered class is not cached.
        CacheManager.EntityCache cache = getCache(entity.getClass());
        // Entities without an ID are skipped, since the cache is keyed by ID.
        if (cache != null && entity.getId() != null) {
            cache.put(entity.getId(), entity);
        }
    }

    public void remove(Class<?> clazz, String id) {
        CacheManager.EntityCache cache = getCache(clazz);
        if (cache != null && id != null) {
            cache.remove(id);
        }
    }

    /**
     * 清空所有缓存(事务回滚或直接改表之后).
     */
    public void clear() {
        CacheManager manager = cacheManager;
        if (manager != null) {
            manager.clear();
        }
    }

    private CacheManager.EntityCache getCache(Class<?> clazz) {
        CacheManager manager = cacheManager;
        return manager == null ? null : manager.getCache(clazz);
    }
}
