/*
 * Acquires and releases a Curator InterProcessMutex for an AbstractLockAction, reporting outcomes
 * as booleans rather than exceptions. getLock creates the root node on first use, builds the mutex
 * under it from the lockPath argument rather than the action's own path, and stores it on the
 * action, which releaseLock later reads, so the two must be called in that order.
 */
package com.galnovex.iuap.lock.zklock;

import com.galnovex.iuap.lock.constant.LockConstant;

import java.util.concurrent.TimeUnit;

import org.apache.curator.framework.imps.CuratorFrameworkState;
import org.apache.curator.framework.recipes.locks.InterProcessMutex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InterProcessMutexManager extends AbstractLockManager {
	private static final Logger logger = LoggerFactory
			.getLogger(InterProcessMutexManager.class);
	//是否初始化rootpath
	private static boolean isRootInit = false;
	@SuppressWarnings("rawtypes")
	public static boolean getLock(AbstractLockAction action, String lockPath) {
		boolean result = true;
		try {
			// 1.判断是否需要进行init
			if (!isRootInit) {
				initLockRootPath(action.getClient());
				isRootInit = true;
			}

			InterProcessMutex lock = new InterProcessMutex(action.getClient(),
					"/IUAP_ZKLOCK_ROOT/" + lockPath);
			// 2.获取互斥锁
			result = lock.acquire(LockConstant.ACQUIRE_TIME,TimeUnit.SECONDS);
			//返回当前锁
			action.setLock(lock);
		} catch (Exception e) {
			// Any failure, including root creation, closes the action's started client and returns
			// false.
			result = false;
			if (action.getClient() != null
					&& action.getClient().getState() == CuratorFrameworkState.STARTED) {
				action.getClient().close();
			}
			logger.error("getLock error for parh " + lockPath, e);
		}
		return result;
	}

	@SuppressWarnings("rawtypes")
	public static boolean releaseLock(AbstractLockAction action, String lockPath) {
		boolean result = true;
		try {
			// Throws NullPointerException, handled below, when getLock never stored a mutex.
			action.getLock().release();
		} catch (Exception e1) {
			if (action.getClient() != null
					&& action.getClient().getState() == CuratorFrameworkState.STARTED) {
				action.getClient().close();
			}

			logger.error("releaseLock error for parh " + lockPath, e1);
			result = false;
		}
		return result;
	}

}
