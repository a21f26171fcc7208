/*
 * Creates one shared ISessionStore on first use. A full class name in sessionStoreClass wins.
 * Otherwise sessionStoreType is mapped through memory, redis or remoteRedis, and anything else
 * falls back to RemoteRedisSessionStore with a warning. The store gets its sysId, or "default" if
 * blank, before it is published.
 */
package com.galnovex.iuap.tenant.sdk;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uap.web.utils.CasClientPropertyUtil;

/**
 * Session存取策略工厂
 *
 */
public class SessionStoreFactory {
	
	/**
	 * SessionStore构造
	 * lazy+double check
	 */
	private static volatile ISessionStore sessionStore = null;
	private static Logger logger = LoggerFactory.getLogger(SessionStoreFactory.class);
	private final static String SESSIONSTORECLASS = "sessionStoreClass";
	private final static String SESSIONSTORETYPE = "sessionStoreType";
	private final static String SESSIONSTORETYPE_MEMORY = "memory";
	private final static String SESSIONSTORETYPE_REDIS = "redis";
	private final static String SESSIONSTORETYPE_REMOTEREDIS = "remoteRedis";
	
	private static Map<String, String> sessionStoreClassMap = new HashMap<String, String>();
	
	static{
		sessionStoreClassMap.put(SESSIONSTORETYPE_MEMORY, MemorySessionStore.class.getName());
		sessionStoreClassMap.put(SESSIONSTORETYPE_REDIS, RedisSessionStore.class.getName());
		sessionStoreClassMap.put(SESSIONSTORETYPE_REMOTEREDIS, RemoteRedisSessionStore.class.getName());
	}
	
	
	public static ISessionStore getSessionStore() {
        // Double-checked locking on a volatile field: after the first successful creation, callers
        // skip the lock.
        if(sessionStore == null){
        	synchronized (SessionStoreFactory.class) {
    			if(sessionStore == null){
    				initSessionStore();
    			}
    		}
        }
        return sessionStore;
    }
	
	private static void initSessionStore() {
		String sessionStoreClass = CasClientPropertyUtil
				.getPropertyByKey(SESSIONSTORECLASS);
		if (StringUtils.isEmpty(sessionStoreClass)) {
			String sessionStoreType = CasClientPropertyUtil
					.getPropertyByKey(SESSIONSTORETYPE);
			if (StringUtils.isNotEmpty(sessionStoreType)) {
				// The lookup is case-sensitive and returns null for an unknown type. For example,
				// "Redis" yields null, so the remote store is used.
				sessionStoreClass = sessionStoreClassMap
						.get(sessionStoreType);
			}
		}

		if (StringUtils.isEmpty(sessionStoreClass)) {
			logger.warn("警告:SessionStore配置错误,系统将默认使用远程Redis存储CAS会话");
			sessionStoreClass = RemoteRedisSessionStore.class.getName();
		}
		try {
			// The class needs a public no-argument constructor and must implement ISessionStore.
			// Otherwise the resulting exception is caught below.
			ISessionStore store = (ISessionStore) Class.forName(sessionStoreClass)
					.newInstance();
			String sysId = CasClientPropertyUtil.getSysId();
			if (StringUtils.isBlank(sysId)) {
				sysId = "default";
			}
			store.setSysId(sysId);
			// Assigned only after setSysId, so other threads never see a store without a sysId.
			sessionStore = store;
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			// The field stays null on failure, so the next getSessionStore call tries again.
			throw new CasClientRuntimeException("SessionStore初始化失败： ", e);
		}
	}
}
