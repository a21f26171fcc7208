/*
 * Builds and starts a new ZooKeeper client on each call from configured properties, and the caller
 * owns it and must close it.
 */
package com.galnovex.iuap.dynamicds.utils;

import com.galnovex.iuap.utils.PropertyUtil;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryNTimes;

public class ConfigClientUtil {

    public ConfigClientUtil() {
    }

    public static CuratorFramework getClient() {
        // The single-node address is the default. Only the exact value cluster of
        // dswatcher.connection.type switches to the cluster address, and a missing type keeps the
        // single one.
        String url= PropertyUtil.getPropertyByKey("dswatcher.url.single");
        //集群版url
        if ("cluster".equals(PropertyUtil.getPropertyByKey("dswatcher.connection.type"))) {
            url= PropertyUtil.getPropertyByKey("dswatcher.url.cluster");
        }

        // Retries failed operations three times, one second apart, with a three-second connection
        // timeout.
        CuratorFramework client = CuratorFrameworkFactory.builder()
                .connectString(url)
                .retryPolicy(new RetryNTimes(3, 1000))
                .connectionTimeoutMs(3000).build();
        client.start();
        return client;
    }
}
