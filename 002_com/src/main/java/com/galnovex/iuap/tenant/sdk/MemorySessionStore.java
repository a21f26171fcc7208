/*
 * In-JVM store for single-node use. One static synchronized map holds each sid's own synchronized
 * key-value map, plus the seed under "token_seed". Because the map is static, every instance in
 * the JVM shares both the data and the seed.
 */
package com.galnovex.iuap.tenant.sdk;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 用于存储session失效判断的数据
 * 单体情况下的使用该方案
 * 
 *
 */
public class MemorySessionStore extends AbstractSessionStore {
	/**
	 * Static, so data outlives any one store instance. It is lost on restart and is not seen by
	 * other nodes.
	 */
	private static Map<String, Object> sessionMap = Collections.synchronizedMap(new HashMap<String, Object>());

	public String findSeed() {
		String seed = (String)sessionMap.get("token_seed");
		if (StringUtils.isBlank(seed)) {
			// Re-reads the seed inside the class lock so that concurrent first calls create and
			// store a single seed instead of several.
			synchronized (MemorySessionStore.class) {
				seed = (String)sessionMap.get("token_seed");
				if (StringUtils.isBlank(seed)) {
					seed = generateSeed();
					sessionMap.put("token_seed", seed);
				}
			}
		}
		return seed;
	}
	
	public <T extends Serializable> T getSessionCacheAttribute(String sid, String key) {
		T attrValue = null;
		Map<String, T> sessionAttrMap = (Map)sessionMap.get(sid);
		if (sessionAttrMap != null) {
			attrValue = sessionAttrMap.get(key);
		}
		return attrValue;
	}
	
	public <T extends Serializable> void putSessionCacheAttribute(String sid, String key, T value){
		Map sessionAttrMap;
		// The lock stops two first puts for the same sid from each creating an inner map, where
		// one would overwrite the other. The put itself runs outside the lock and relies on the
		// inner map being synchronized.
		synchronized (MemorySessionStore.class) {
			sessionAttrMap = (Map)sessionMap.get(sid);
			if (sessionAttrMap == null) {
				sessionAttrMap = Collections.synchronizedMap(new HashMap());
				sessionMap.put(sid, sessionAttrMap);
			}
		}
		sessionAttrMap.put(key, value);
	}
	
	/**
	 * A sid with no map yet makes this a no-op.
	 */
	public void removeSessionCacheAttribute(String sid, String key){
		Map sessionAttrMap = (Map)sessionMap.get(sid);
		if (sessionAttrMap != null) {
			sessionAttrMap.remove(key);
		}
	}
}
