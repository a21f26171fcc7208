/*
 * Acquires and releases named locks through pooled Curator clients, pairing a per-thread reentry
 * count in LockThreadContext with a lock node handled by ZkNodeLockManager. Only a thread's first
 * acquisition and last release borrow a client from ZkPool, and nested calls just adjust the
 * count. The array forms loop over the single-name forms.
 */
package com.galnovex.iuap.lock;

import com.galnovex.iuap.lock.context.LockThreadContext;
import com.galnovex.iuap.lock.exception.LockException;
import com.galnovex.iuap.lock.zklock.ZkNodeLockManager;
import com.galnovex.iuap.lock.zkpool.ZkPool;

import java.util.ArrayList;
import java.util.List;

import org.apache.curator.framework.CuratorFramework;
import org.apache.zookeeper.KeeperException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *分布式锁，可供参照
 */
public class DistributedLock {

    private static final Logger logger = LoggerFactory.getLogger(DistributedLock.class);

    /**
     * 获取锁，此方法一次只能获取到一个锁，循环获取是最坏的践踏，如果多个锁需要同时获取，
     * 请使用lock(String[] locks)获取
     * @param lock
     * @return
     */
    public static boolean lock(String lock) throws LockException {
        // Reentrant path: a count of 2 becomes 3 and no client is borrowed.
        if (LockThreadContext.getThreadLockCount(lock) > 0) {
            LockThreadContext.incre(lock);
            return true;
        }
        boolean locked = false;
        CuratorFramework client = ZkPool.getClient();
        try {
            locked = ZkNodeLockManager.getLock(client, lock);
            ZkPool.returnClient(client);
            if (locked) {
                LockThreadContext.incre(lock);
            }
        } catch (Exception e) {
            // A node-exists error leaves the connection usable, so the client is returned
            // normally; any other exception marks it broken, and lock returns false instead of
            // throwing.
            if (e instanceof KeeperException.NodeExistsException) {
                ZkPool.returnClient(client);
            } else {
                ZkPool.returnBrokenClient(client);
            }
        }
        return locked;
    }

    /**
     * 批量获取锁
     * @param locks
     * @return
     */
    public static boolean lock(String[] locks) {
        // For ["a","b","c"] with "b" failing, only "a" is unlocked, "c" is never tried and false
        // is returned.
        boolean locked = true;
        List<String> lockedList = new ArrayList<String>();
        for (int i = 0; i < locks.length; i++) {
            boolean l = false;
            try {
                // A LockException is only logged; l stays false and is handled like a refusal.
                l = lock(locks[i]);
            } catch (LockException e) {
                // 获取锁失败，直接释放掉已经获取到的锁
                logger.error("get lock for parh {} error in batch lock!", locks[i]);
            }
            if (!l) {
                unlock(lockedList.toArray(new String[0]));
                locked = false;
                break;
            } else {
                lockedList.add(locks[i]);
            }
        }
        return locked;
    }

    /**
     * 同步释放锁
     *
     * @param lock
     */
    public static void unlock(String lock) {
        // A count above one means an outer acquisition on this thread still holds the lock, so
        // only the count drops.
        if (LockThreadContext.getThreadLockCount(lock) > 1) {
            LockThreadContext.decre(lock);
            return;
        }
        CuratorFramework client = ZkPool.getClient();
        try {
            boolean isRelease = ZkNodeLockManager.releaseLock(client, lock);
            ZkPool.returnClient(client);
            if (isRelease) {
                // The count entry is cleared only when the manager reports a release.
                LockThreadContext.remove(lock);
            }
        } catch (Exception e) {
            logger.error("删除锁失败!!!!", e);
            ZkPool.returnBrokenClient(client);
        }
    }

    /**
     * 批量释放锁，顺序无要求
     * @param locks
     */
    public static void unlock(String[] locks) {
        for (int i = 0; i < locks.length; i++) {
            unlock(locks[i]);
        }
    }
}
