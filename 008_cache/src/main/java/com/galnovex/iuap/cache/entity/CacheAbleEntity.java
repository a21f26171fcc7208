/*
 * Contract an argument must meet for the cache aspect to act on it.
 */
package com.galnovex.iuap.cache.entity;

import java.io.Serializable;

/**
 * 实体可以缓存到缓存服务器
 */
public interface CacheAbleEntity {
    public String getCacheKey();//获取到缓存的key

    public Serializable getUpdateValue();
}
