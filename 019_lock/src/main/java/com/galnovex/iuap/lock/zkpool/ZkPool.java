/*
 * Holds one static commons-pool2 pool of Curator clients built by ZkClientFactory and wraps
 * borrowing, returning and invalidating them. initPool must run before getClient, which otherwise
 * returns null as it does for any borrow failure.
 */
package com.galnovex.iuap.lock.zkpool;

import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.apache.curator.framework.CuratorFramework;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZkPool {
	private final static Logger logger = LoggerFactory.getLogger(ZkPool.class);
	private static GenericObjectPool pool;

	public static GenericObjectPool getPool() {
		return pool;
	}

	public static void setPool(GenericObjectPool pool) {
		ZkPool.pool = pool;
	}

	public static GenericObjectPool initPool(GenericObjectPoolConfig conf) {

		// Only the first call creates the pool; later calls keep it and ignore their config.
		if (pool == null) {
			pool = new GenericObjectPool(new ZkClientFactory(), conf);
		}
		logger.info("init iuap zklock rootpath success!");
		logger.info("active num is " + pool.getNumActive());
		return pool;
	}

	public static CuratorFramework getClient() {
		CuratorFramework obj = null;
		try {
			obj = (CuratorFramework) pool.borrowObject();
			logger.info("从池中获取CuratorFramework对象成功!");
		} catch (Exception e) {
			logger.error("get client from zkpool error!",e);
		}
		return obj;

	}

	/**
	 * Reports failure as false instead of throwing.
	 */
	public static boolean returnClient(Object obj) {

		try {
			pool.returnObject(obj);
			logger.info("向池中归还CuratorFramework对象成功!");
			return true;
		} catch (Exception e) {
			logger.error("向池中归还CuratorFramework对象失败!", e);
			return false;
		}

	}

	/**
	 * Invalidating makes the pool destroy the client through ZkClientFactory.destroyObject instead
	 * of reusing it.
	 */
	public static void returnBrokenClient(Object obj) {
		if (obj != null) {
			try {
				pool.invalidateObject(obj);
				logger.info("向池中归还失效的CuratorFramework对象成功!");
			} catch (Exception e) {
				logger.error("向池中归还失效的CuratorFramework对象失败!!", e);
			}
		}
	}

}
