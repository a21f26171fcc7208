/*
 * Holds one concurrent map of column data by table. The map itself is returned, so callers share
 * and change it directly.
 */
package com.galnovex.iuap.persistence.bs.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一个租户的表列缓存：表名 -> (大写列名 -> 列信息).
 */
public class ColCache {

	private final Map<String, Object> typeCache = new ConcurrentHashMap<>();

	public Map<String, Object> getTypeCache() {
		return typeCache;
	}
}
