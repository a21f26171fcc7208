/*
 * Typed read and write of one field of a Redis hash item named by key.
 */
package com.galnovex.uap.cache.detail;

/**
 * 哈希缓存项
 */
public interface IHashCacheDetail<T> {

	T hget(String key, String fieldKey);

	void hset(String key, String fieldKey, T fieldValue);
}
