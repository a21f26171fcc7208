/*
 * Runs an AbstractLockAction's doInLock while holding the lock named by its lock path, then
 * releases the lock and hands the action's client back to ZkPool. execute validates the path and
 * client, then picks a strategy from the zklock.connection.type property: "wait" goes through
 * InterProcessMutexManager, and any other value goes through ZkNodeLockManager with the same
 * per-thread reentry count that DistributedLock uses. Failures surface as LockException with a
 * type code, and the connection-error code decides that the client goes back as broken.
 */
package com.galnovex.iuap.lock;

import com.galnovex.iuap.lock.constant.LockConstant;
import com.galnovex.iuap.lock.context.LockThreadContext;
import com.galnovex.iuap.lock.exception.LockException;
import com.galnovex.iuap.lock.zklock.AbstractLockAction;
import com.galnovex.iuap.lock.zklock.InterProcessMutexManager;
import com.galnovex.iuap.lock.zklock.ZkNodeLockManager;
import com.galnovex.iuap.lock.zkpool.ZkPool;
import com.galnovex.iuap.utils.PropertyUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.curator.framework.imps.CuratorFrameworkState;
import org.apache.zookeeper.KeeperException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 分布式锁模板类
 *
 */
public class LockTemplate {

    private static final Logger logger = LoggerFactory.getLogger(LockTemplate.class);

    /**
     * 获取锁，执行完成后自动释放锁
     * @param action
     * @throws LockException
     */
    public static void execute(AbstractLockAction action) throws LockException {
        String lockPath = action.getLockPath();
        boolean clientBroken = false;
        try {
            // Blank paths and paths containing a slash are rejected with the LOCKPATH code before
            // any lock call.
            if (StringUtils.isBlank(lockPath)) {
                throw new LockException("lock path is null!", LockException.LOCKERROR_TYPE_LOCKPATH);
            }
            if (lockPath.contains("/")) {
                throw new LockException("lock path can not contains / .", LockException.LOCKERROR_TYPE_LOCKPATH);
            }
            if (action.getClient() == null) {
                throw new LockException("client is null! please check the pool conf.", LockException.LOCKERROR_TYPE_CONERROR);
            }
            // Any value other than exactly "wait", "immediate" included, takes the node strategy.
            String type = PropertyUtil.getPropertyByKey(LockConstant.KEY_CON_TYPE);
            if (LockConstant.LOCK_TYPE_WAIT.equals(type)) {
                processWithLock(action,lockPath);
            } else {
                processWithZkNode(action,lockPath);
            }
        } catch (Exception e) {
            //如果是connectionloss,则客户端broken
            if(e instanceof LockException){
                // Only the CONERROR code flags the client as broken; other LockExceptions and all
                // other exceptions are rethrown, and the finally block then judges the client by
                // its state.
                LockException le = (LockException)e;
                if(LockException.LOCKERROR_TYPE_CONERROR == le.getLockErrorType()){
                    clientBroken = true;
                }
                throw e;
            }else{
                logger.error("lock error for parh " + lockPath, e);
                throw e;
            }
        } finally {
            // The client is handed back once: as broken on a connection error, otherwise as
            // healthy only if it exists and is still STARTED, so a closed client goes back as
            // broken even after a successful action.
            if(clientBroken){
                ZkPool.returnBrokenClient(action.getClient());
            }else{
                if (action.getClient() != null && action.getClient().getState() == CuratorFrameworkState.STARTED) {
                    ZkPool.returnClient(action.getClient());
                } else {
                    ZkPool.returnBrokenClient(action.getClient());
                }
            }
        }
    }

    private static void processWithZkNode(AbstractLockAction action,String lockPath)
            throws LockException {
        boolean locked = false;
        // When this thread already holds the path, only the count rises (1 to 2), and the release
        // below just lowers it back.
        if (LockThreadContext.getThreadLockCount(lockPath) > 0) {
            LockThreadContext.incre(lockPath);
            locked = true;
        } else {
            try {
                locked = ZkNodeLockManager.getLock(action.getClient(), lockPath);
                if (locked) {
                    LockThreadContext.incre(lockPath);
                }
            } catch (Exception e) {
                logger.error("lock error for parh " + lockPath, e);
                // Node-exists maps to GETLOCK, a plain failed acquisition; any other error maps to
                // CONERROR so execute discards the client.
                if (e instanceof KeeperException.NodeExistsException) {
                    throw new LockException("get lock fail.", LockException.LOCKERROR_TYPE_GETLOCK);
                } else {
                    throw new LockException("get lock fail.", LockException.LOCKERROR_TYPE_CONERROR);
                }
            }
        }
        // If getLock returned false, the method returns without running the action or throwing, so
        // execute completes silently.
        if (locked) {
            try {
                action.doInLock();
            } finally {
                if (action.getClient() != null) {
                    // The release sits in finally so it follows doInLock even when the action
                    // throws; an exception from the release then replaces the action's exception.
                    if (LockThreadContext.getThreadLockCount(lockPath) > 1) {
                        LockThreadContext.decre(lockPath);
                    } else {
                        try {
                            boolean isRelease = ZkNodeLockManager.releaseLock(action.getClient(), lockPath);
                            if (isRelease) {
                                LockThreadContext.remove(lockPath);
                            }
                        } catch (Exception e) {
                            logger.error("release lock error for parh " + lockPath, e);
                            if(e instanceof KeeperException.ConnectionLossException){
                                throw new LockException("release lock fail.", LockException.LOCKERROR_TYPE_CONERROR);
                            }else{
                                throw new LockException("release lock fail.", LockException.LOCKERROR_TYPE_RELEASELOCK);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike the node strategy, a failed acquisition here throws GETLOCK, and no per-thread count
     * is kept in this class; InterProcessMutexManager receives the whole action for both acquire
     * and release.
     */
    private static void processWithLock(AbstractLockAction action,String lockPath) throws LockException {
        boolean locked = false;
        locked = InterProcessMutexManager.getLock(action, lockPath);

        if (locked) {
            try {
                action.doInLock();
            } finally {
                if (action.getClient() != null) {
                    InterProcessMutexManager.releaseLock(action, lockPath);
                }
            }
        } else {
            throw new LockException("get lock fail.", LockException.LOCKERROR_TYPE_GETLOCK);
        }
    }
}
