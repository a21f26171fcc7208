package com.galnovex.uap.cache.detail;

/**
 * 字符串缓存项基类
 */
public abstract class AbstractStringCacheDetail extends AbstractCacheDetail {
}
