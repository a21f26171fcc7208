/*
 * Servlet filter that, after each request, releases any locks the request thread still records in
 * LockThreadContext and then clears that thread's context. The release runs in finally, so it
 * follows the chain even when the chain throws. One pooled client serves all leftover paths: it
 * goes back healthy if every release succeeds, and broken on the first exception, which also ends
 * the loop. The context is reset after any error here, so the next request on the same thread
 * starts with empty counts.
 */
package com.galnovex.iuap.lock.filter;

import com.galnovex.iuap.lock.context.LockThreadContext;
import com.galnovex.iuap.lock.zklock.ZkNodeLockManager;
import com.galnovex.iuap.lock.zkpool.ZkPool;

import java.io.IOException;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.curator.framework.CuratorFramework;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 过滤器，用于清除线程上面还未删除的锁，防止因为意外情况未删除锁，导致锁阻塞
 */
public class DistributedLockFilter implements Filter {

    private static final Logger logger = LoggerFactory.getLogger(DistributedLockFilter.class);

    public void init(FilterConfig filterConfig) throws ServletException {
        logger.info("init DistributedLockFilter!");
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        // CHECKSTYLE:OFF  filter中处理所有异常
        try {
            chain.doFilter(request, response);
        } finally {
            Map<String, Integer> lockMap = LockThreadContext.getDisLocksInCurrentThread();
            try {
                if (lockMap != null && lockMap.size() > 0) {
                    CuratorFramework client = null;
                    try {
                        client = ZkPool.getClient();
                        // Each path is released once whatever its count, since the whole entry is
                        // about to be discarded.
                        for (Map.Entry<String, Integer> entry : lockMap.entrySet()) {
                            // 删除当前线程未释放的锁节点(及本机的加锁缓存)
                            ZkNodeLockManager.releaseLock(client, entry.getKey());
                        }
                        if (client != null) {
                            ZkPool.returnClient(client);
                        }
                    } catch (Exception e) {
                        // An exception skips the remaining paths; if getClient itself failed,
                        // client is still null and nothing is returned.
                        if (client != null) {
                            ZkPool.returnBrokenClient(client);
                        }
                    }
                }
            } catch (Exception e) {
                logger.error("clear dislocks when exit thread error!", e);
            }
            LockThreadContext.reset();
        }
        // CHECKSTYLE:ON
    }

    public void destroy() {
        logger.info("destroy DistributedLockFilter!");
    }

}
