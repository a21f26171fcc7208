/*
 * Delegates seed lookup and every cache get, put and remove to the CacheManager bean. That bean is
 * fetched from the current Spring web application context when the store is constructed. An
 * instance must therefore be created only after that context is up; otherwise construction fails,
 * and the factory rethrows that as a CasClientRuntimeException.
 */
package com.galnovex.iuap.tenant.sdk;

import com.galnovex.iuap.security.esapi.EncryptException;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.ContextLoader;

import uap.web.cache.CacheManager;

/**
 * 基于Redis实现的ISessionStore
 *
 */
public class RedisSessionStore extends AbstractSessionStore {
    
    /**
     * 从spring配置中初始化CacheManager
     */
	private CacheManager cache = ContextLoader.getCurrentWebApplicationContext().getBean(CacheManager.class);
	
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	public String findSeed() {
		try {
			// EncryptException raised by the cache is wrapped with its cause kept.
			return cache.findSeed();
		} catch (EncryptException e) {
			logger.error("generate seed error:",e);
			throw new CasClientRuntimeException("generate seed error",e);
		}
	}

	public <T extends Serializable> void putSessionCacheAttribute(String sid,
			String key, T value) {
		cache.putSessionCacheAttribute(sid, key, value);
	}

	public void removeSessionCacheAttribute(String sid, String key) {
		cache.removeSessionCacheAttribute(sid, key);
	}

	public <T extends Serializable> T getSessionCacheAttribute(String sid, String key) {
		// The cast is unchecked: a value of the wrong type only fails where the caller assigns it.
		return (T)cache.getSessionCacheAttribute(sid, key);
	}

}
