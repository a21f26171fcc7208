/*
 * Cache logic for an intercepted call: reads the first argument and, if it is a CacheAbleEntity,
 * writes its update value under its key or removes that key through the CacheManager, as chosen by
 * the method's CacheOperate annotation. The intercepted call then proceeds.
 */
package com.galnovex.iuap.cache.aop;

import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.iuap.cache.entity.CacheAbleEntity;

import java.io.Serializable;

import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheAspect {
	private static final Logger LOGGER = LoggerFactory.getLogger(CacheAspect.class);
	/**
	 * Must be injected before process runs; if it is null, the resulting NullPointerException is
	 * caught below and the call still proceeds without any cache change.
	 */
	private CacheManager cacheManager;

	public void setCacheManager(CacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

	/**
	 * The cache is updated or cleared before the intercepted method runs, whose result is returned.
	 * Only the first argument decides what happens.
	 */
	public Object process(final ProceedingJoinPoint joinPoint, CacheOperate operate) throws Throwable {
		// Only RuntimeExceptions from the cache work are caught; they are logged and swallowed, so
		// a cache failure never blocks the business call.
		try {
			LOGGER.info("aspect method [{}] of object [{}] by params [{}]!",
					joinPoint.getSignature().getName(),joinPoint.getTarget(),joinPoint.getArgs());
			Object[] args = joinPoint.getArgs();
			if(args==null||args.length==0){
				LOGGER.info("args is empty,return !");
			}
			// A missing or empty argument array yields null, which fails the instanceof check and
			// lands in the else branch.
			Object obj = (args==null||args.length==0) ? null : args[0];
			//只增强operation为CacheAbleEntity的
			if(obj instanceof CacheAbleEntity){
				CacheAbleEntity cae = (CacheAbleEntity) obj;
				switch (operate.operationType()) {
					case UPDATE:
						String key = cae.getCacheKey();
						Serializable valueObj = cae.getUpdateValue();
						cacheManager.set(key,valueObj);
						break;
					case REMOVE:
						String removeKey = cae.getCacheKey();
						cacheManager.removeCache(removeKey);
						break;
					default:
						LOGGER.info("do nothing about {}",operate.operationType());
				}
			}else{
				LOGGER.info("操作参数未实现CacheAbleEntity!");
			}
		} catch (RuntimeException e) {
			LOGGER.error("invoke CacheAspect failed", e);
		}
		// Runs outside the try, so exceptions from the target method reach the caller unlogged.
		return joinPoint.proceed();
	}

}
