/*
 * Implements a lock as a persistent node under /IUAP_ZKLOCK_ROOT whose data is its creation time
 * in milliseconds, plus a per-process map of paths this JVM holds. getLock refuses paths already
 * in the map, otherwise creates the node; if another holder's node exists, validate may
 * force-delete it when older than zklock.maxlocktime so a later getLock can succeed. releaseLock
 * drops the map entry and deletes the node. The root flag and map are static, shared by all
 * callers in the JVM.
 */
package com.galnovex.iuap.lock.zklock;

import com.galnovex.iuap.utils.PropertyUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.curator.framework.CuratorFramework;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZkNodeLockManager extends AbstractLockManager {
	//是否初始化rootpath
	private static boolean isRootInit = false;
	//加锁的节点缓存
	private static Map<String,Integer> LockedMap = new ConcurrentHashMap<String,Integer>();

	private static final Logger logger = LoggerFactory
			.getLogger(ZkNodeLockManager.class);
	
	/**
	 * 加锁缓存判断
	 * @param lockPath
	 * @return true--加锁,false--未加锁
	 */
	public static boolean containsLock(String lockPath){
		// Only this process's cache is consulted; nodes created by other processes are caught by
		// the create call in getLock.
		if(LockedMap.containsKey(lockPath)){
			return true;
		}
		return false;
	}
	/**
	 * 记录lockpath
	 * @param lockPath
	 */
	private static void addLockCache(String lockPath){
		LockedMap.put(lockPath,1);
	}
	
	/**
	 * 释放lockpath
	 * @param lockPath
	 */
	private static void removeLockCache(String lockPath){
		LockedMap.remove(lockPath);
	}
	/**
	 * 获取锁
	 * 
	 * @param client
	 * @param lockPath
	 * @return
	 */
	public static boolean getLock(CuratorFramework client, String lockPath) throws Exception{
		boolean result = false;
		try {
			// 1.判断是否需要进行init
			if (!isRootInit) {
				initLockRootPath(client);
				isRootInit = true;
			}
			
			// 先判断是否加锁
			if(containsLock(lockPath)){
				// A path held locally returns false without touching ZooKeeper.
				result = false;
				logger.info("lock existed for path {}.", lockPath);
			}else{
				// 2.进行加锁
				client.create().creatingParentsIfNeeded()
					.withMode(CreateMode.PERSISTENT)
					.forPath("/IUAP_ZKLOCK_ROOT/" + lockPath,String.valueOf(System.currentTimeMillis()).getBytes());
				//3.缓存加锁节点
				addLockCache(lockPath);
				//4.标识加锁成功
				result = true;
			}
		} catch (Exception e) {
			// On an existing node the original exception is rethrown after validate, so another
			// holder's lock surfaces as NodeExistsException, never as false; if validate itself
			// throws, its exception escapes instead.
			if (e instanceof KeeperException.NodeExistsException) {
				//如果加锁失败，则尝试去验证一下锁是否已经过期
				validate(client,lockPath);
				logger.error("lock exist for path " + lockPath);
			}else if (client != null && (e instanceof KeeperException.ConnectionLossException)) {
				// 关闭失效的client
				client.close();
				logger.error("getLock error for parh " + lockPath, e);
			}
			
			throw e;
		}
		return result;
	}
	
	private static void validate(CuratorFramework client, String lockPath)
			throws Exception, UnsupportedEncodingException  {
		//获取配置的超时时间的秒数
		String configAliveTimeStr = PropertyUtil.getPropertyByKey("zklock.maxlocktime");
		//未配置则不需要进行锁的过期验证
		if(StringUtils.isBlank(configAliveTimeStr)){
			return;
		}else{
			logger.info("lock maxalive time is {} seconds!",configAliveTimeStr);
		}
		//读取加锁时间戳
		String tsStr = null;
		byte[] nodeData = client.getData().forPath(
				"/IUAP_ZKLOCK_ROOT/" + lockPath);
		if (nodeData != null) {
			tsStr = new String(nodeData, "UTF-8");// 锁的时间戳
		}
				
		if(StringUtils.isNotBlank(tsStr)){
			long lockTs = Long.parseLong(tsStr);
			long maxAliveSeconds = Long.parseLong(configAliveTimeStr);
			//如果加锁超时,则删除这个锁
			if(maxAliveSeconds * 1000 < (System.currentTimeMillis() - lockTs)){
				logger.warn("lock timeout, force delete lock for path {}!", lockPath);
				boolean markerCreated = false;
				// The ephemeral release node acts as a guard: only one caller can create it, and a
				// second finds it existing and lands in the catch.
				try{
					//1.创建临时释放锁节点
					client.create().creatingParentsIfNeeded()
						.withMode(CreateMode.EPHEMERAL)
						.forPath("/IUAP_ZKLOCK_ROOT/release/" + lockPath);
					markerCreated = true;
					//2.再次触发获取旧的锁的时间戳,再次判断是否超时
					String recheckTsStr = null;
					// Rereads the timestamp after taking the guard, because another process may
					// have deleted and recreated the lock since the first read.
					byte[] recheckData = client.getData().forPath(
							"/IUAP_ZKLOCK_ROOT/" + lockPath);
					if (recheckData != null) {
						recheckTsStr = new String(recheckData, "UTF-8");// 锁的时间戳
						long reChecklockTs = Long.parseLong(recheckTsStr);//锁的时间戳
						//3.再次超时验证
						if(maxAliveSeconds * 1000 < System.currentTimeMillis() - reChecklockTs){
							//4.强制删除锁
							client.delete().forPath("/IUAP_ZKLOCK_ROOT/" + lockPath);
						}
					}
					//5.删除临时释放锁节点
					client.delete().forPath("/IUAP_ZKLOCK_ROOT/release/" + lockPath);
				}catch(Exception e){
					logger.warn("force delete lock for path {} error!", lockPath);
					// The guard is removed only if this call created it, so a caller that lost the
					// race leaves the winner's guard alone.
					if (markerCreated) {
						try {
							client.delete().forPath("/IUAP_ZKLOCK_ROOT/release/" + lockPath);
						} catch (Exception ignore) {
							logger.warn("delete release node for path {} error!", lockPath);
						}
					}
					// Any failure during forced deletion, including losing the guard race, reaches
					// the caller as ConnectionLossException.
					throw new KeeperException.ConnectionLossException();
				}
			}
		}
	}

	/**
	 * 释放锁
	 * 
	 * @param client
	 * @param lockPath
	 * @return
	 */
	public static boolean releaseLock(CuratorFramework client, String lockPath) throws Exception{
		boolean result = false;
		try {
			//移除加锁缓存
			removeLockCache(lockPath);

			client.delete().forPath("/IUAP_ZKLOCK_ROOT/" + lockPath);

			result =true;
		} catch (Exception e) {
			if (client != null
					&& (e instanceof KeeperException.ConnectionLossException)) {
				client.close();
			}

			logger.error("releaseLock error for parh " + lockPath, e);
			throw e;
		}
		return result;
	}

}
