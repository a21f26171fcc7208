/*
 * Base class for cache items. A subclass supplies its prefix through getItemType and gets key
 * building and the shared DefaultCacheManager.
 */
package com.galnovex.uap.cache.detail;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.uap.cache.DefaultCacheManager;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 缓存项基类: 键为 类型:租户id (当前调用的租户, 无租户时为 类型), 或 类型:给定值 (如用户id)
 */
public abstract class AbstractCacheDetail {

	@Autowired
	protected DefaultCacheManager cacheManager;

	public abstract String getItemType();

	public DefaultCacheManager getCacheManager() {
		return cacheManager;
	}

	public String generateKey() {
		String tenantId = InvocationInfoProxy.getTenantid();
		// With tenant "t1" and type "iuap:passwordlevel" the key is "iuap:passwordlevel:t1". With
		// no tenant it is the bare prefix.
		return tenantId == null ? getItemType() : generateKey(tenantId);
	}

	public String generateKey(String key) {
		return getItemType() + ":" + key;
	}
}
