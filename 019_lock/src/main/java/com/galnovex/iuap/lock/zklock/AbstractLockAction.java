/*
 * Base for work run under a ZooKeeper lock: it keeps a lock path, a client borrowed from ZkPool,
 * and the InterProcessMutex that InterProcessMutexManager.getLock stores after acquiring, while
 * subclasses put the guarded work in doInLock.
 */
package com.galnovex.iuap.lock.zklock;

import com.galnovex.iuap.lock.exception.LockException;
import com.galnovex.iuap.lock.zkpool.ZkPool;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.recipes.locks.InterProcessMutex;

public abstract class AbstractLockAction implements LockCallback {
	//zk lockpath
	private  String lockPath;
	//zk client
	private  CuratorFramework client;
	//zk lock
	@SuppressWarnings("rawtypes")
	private  InterProcessMutex lock;
	
	public String getLockPath() {
		return lockPath;
	}
	public void setLockPath(String lockPath) {
		this.lockPath = lockPath;
	}
	public CuratorFramework getClient() {
		return client;
	}
	public void setClient(CuratorFramework client) {
		this.client = client;
	}
	@SuppressWarnings("rawtypes")
	public InterProcessMutex getLock() {
		return lock;
	}
	@SuppressWarnings("rawtypes")
	public void setLock(InterProcessMutex lock) {
		this.lock = lock;
	}
	
	/**
	 * Borrows a pooled client at construction; ZkPool.getClient yields null when borrowing fails,
	 * so the stored client can be null.
	 */
	public AbstractLockAction(String lockPath){
		this.lockPath=lockPath;
		CuratorFramework client = ZkPool.getClient();
		this.setClient(client);
	}
	/**
	 * 获取锁后具体的动作实现
	 */
	@Override
	public abstract void doInLock() throws LockException;
}
