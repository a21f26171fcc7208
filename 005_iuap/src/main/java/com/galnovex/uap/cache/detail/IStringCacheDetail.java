/*
 * Typed write and read of a whole value stored under one item key.
 */
package com.galnovex.uap.cache.detail;

/**
 * 字符串缓存项
 */
public interface IStringCacheDetail<T> {

	void set(String itemKey, T value);

	T get(String itemKey);
}
