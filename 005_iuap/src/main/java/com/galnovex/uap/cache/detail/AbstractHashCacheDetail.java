package com.galnovex.uap.cache.detail;

/**
 * 哈希缓存项基类
 */
public abstract class AbstractHashCacheDetail extends AbstractCacheDetail {
}
