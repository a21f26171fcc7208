/*
 * Keeps, per thread, a map from lock path to how many times that thread has entered the lock;
 * DistributedLock and LockTemplate consult it to decide whether ZooKeeper must be contacted. Each
 * thread gets its own HashMap, so the map needs no synchronization. reset drops the map, and
 * DistributedLockFilter calls it after each request.
 */
package com.galnovex.iuap.lock.context;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录线程持有的锁
 * 
 *
 */
public class LockThreadContext {

    /**
     * initialValue gives each thread a fresh empty map on its first get, so lookups never see a
     * null map.
     */
    private final static ThreadLocal<Map<String, Integer>> threadLocal = new ThreadLocal<Map<String, Integer>>() {
        @Override
        protected Map<String, Integer> initialValue() {
            return new HashMap<String, Integer>();
        }
    };

    /**
     * 获取当前线程持有此锁的消费者数量
     * @param lockPath
     * @return
     * @throws IllegalArgumentException
     */
    public static int getThreadLockCount(String lockPath) throws IllegalArgumentException {
        // Null paths are refused in every accessor because the HashMap would otherwise accept a
        // null key.
        if (lockPath == null) {
            throw new IllegalArgumentException("key cannot be null!");
        }
        Map<String, Integer> lockMap = threadLocal.get();
        // CHECKSTYLE:OFF
        Integer lockCount = lockMap.get(lockPath);
        // CHECKSTYLE:ON
        if (lockCount == null) {
            // An absent path counts as 0, which callers read as not held.
            lockCount = 0;
        }
        return lockCount;
    }

    /**
     * 增加当前线程持有此锁的消费者数量
     * @param lockPath
     * @return
     * @throws IllegalArgumentException
     */
    public static int incre(String lockPath) throws IllegalArgumentException {
        if (lockPath == null) {
            throw new IllegalArgumentException("key cannot be null!");
        }

        Map<String, Integer> lockMap = threadLocal.get();
        // CHECKSTYLE:OFF
        Integer lockCount = lockMap.get(lockPath);
        // CHECKSTYLE:ON
        if (lockCount != null) {
            lockCount = lockCount + 1;
        } else {
            lockCount = 1;
        }

        lockMap.put(lockPath, lockCount);
        return lockCount;
    }

    /**
     * 减少当前线程持有此锁的消费者数量
     * @param lockPath
     * @return
     * @throws IllegalArgumentException
     */
    public static int decre(String lockPath) throws IllegalArgumentException {
        if (lockPath == null) {
            throw new IllegalArgumentException("key cannot be null!");
        }

        Map<String, Integer> lockMap = threadLocal.get();
        // CHECKSTYLE:OFF
        Integer lockCount = lockMap.get(lockPath);
        // CHECKSTYLE:ON
        if (lockCount != null) {
            // An absent entry stores 0; a present count is lowered by one with no lower bound, so
            // 0 becomes -1.
            lockCount = lockCount - 1;
        } else {
            lockCount = 0;
        }
        lockMap.put(lockPath, lockCount);
        return lockCount;
    }

    /**
     * 删除指定路径锁
     * @param lockPath
     * @throws IllegalArgumentException
     */
    public static void remove(String lockPath) throws IllegalArgumentException {
        if (lockPath == null) {
            throw new IllegalArgumentException("key cannot be null!");
        }

        Map<String, Integer> lockMap = threadLocal.get();
        if (lockMap != null) {
            lockMap.remove(lockPath);
        }

    }

    /**
     * 获取当前线程持有的锁信息
     * 
     * @return
     */
    public static Map<String, Integer> getDisLocksInCurrentThread() {
        // Returns the live map rather than a copy, so changes made through it change this thread's
        // counts.
        return threadLocal.get();
    }

    /**
     * 重置LockThreadContext，请在使用完成后调用此方法
     * 
     */
    public static void reset() {
        // After remove, the next access on this thread starts again from an empty map.
        threadLocal.remove();
    }

}
