package com.galnovex.iuap.lock.zklock;

import com.galnovex.iuap.lock.exception.LockException;

import org.apache.curator.framework.CuratorFramework;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.data.Stat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractLockManager {
	private static final Logger logger = LoggerFactory
			.getLogger(AbstractLockManager.class);

	/**
	 * 初始化zklock rootpath根节点
	 * 
	 * @param client
	 * @throws LockException
	 */
	protected static void initLockRootPath(CuratorFramework client) throws LockException {

		// Creates the persistent root node only when it is absent, and every lock path in both
		// managers sits under it. Any failure is logged and rethrown as LockException of type
		// LOCKERROR_TYPE_INITROOT.
		try {
			Stat state = client.checkExists().forPath("/IUAP_ZKLOCK_ROOT");
			if (state == null) {
				try {
					client.create().withMode(CreateMode.PERSISTENT)
							.forPath("/IUAP_ZKLOCK_ROOT");
				} catch (KeeperException.NodeExistsException ignored) {
					// created concurrently by another caller
				}
			}
		} catch (Exception e) {
			logger.error("init zklock root node error！", e);
			throw new LockException(e.getMessage(),e,LockException.LOCKERROR_TYPE_INITROOT);
		}
	}


}
