/*
 * Ties a data source provider to the ZooKeeper node that holds the dynamic data source
 * configuration. Setting the provider creates the node from the provider's initial config when it
 * is absent, or otherwise pushes the node's current content to the provider. It then installs a
 * NodeCache listener that pushes each later change. The provider is held in a static field, so
 * every instance and listener shares the one set most recently.
 */
package com.galnovex.iuap.dynamicds.watcher;

import com.galnovex.iuap.dynamicds.ds.IDataSourceProvider;
import com.galnovex.iuap.dynamicds.utils.ConfigClientUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.recipes.cache.NodeCache;
import org.apache.curator.framework.recipes.cache.NodeCacheListener;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.data.Stat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DynamicDsWatcher {
    public static final Logger LOGGER = LoggerFactory.getLogger(DynamicDsWatcher.class);
    public static final String WATCH_NODE_NAME = "/IUAP_DYNAMICDS_CONF";
    private static IDataSourceProvider dsProvider;

    public IDataSourceProvider getDsProvider() {
        return dsProvider;
    }


    /**
     * Setter injection triggers the whole startup, so call it only once the provider is ready to
     * accept refreshes.
     */
    public void setDsProvider(IDataSourceProvider dsProvider) {
        DynamicDsWatcher.dsProvider = dsProvider;

        this.initWatcher();
    }

    private void initWatcher() {
        // This client is not closed here because the NodeCache started below keeps using it.
        CuratorFramework client = ConfigClientUtil.getClient();
        try {
            Stat state = client.checkExists().forPath(WATCH_NODE_NAME);
            if (state == null) {
                // This branch makes no refresh call, so a provider that creates the node keeps its
                // own initial state.
                String xmlStr = this.getInitContent();
                client.create().forPath(WATCH_NODE_NAME, xmlStr.getBytes());
            } else {
                byte[] configBytes = client.getData().forPath(WATCH_NODE_NAME);
                String configStr = new String(configBytes);
                dsProvider.refreshByConfig(configStr);
            }
        } catch (Exception e) {
            // Another process can create the node between the existence check and create, and that
            // case is only logged at info.
            if (e instanceof KeeperException.NodeExistsException) {
                LOGGER.info("already init watcher node! ignore it.");
            } else {
                LOGGER.error("init root node for dynamic datasource error!", e);
            }
        }

        // The watch starts even if initialization failed, so later changes to the node still reach
        // the provider.
        try {
            this.startWatch(client);
        } catch (Exception e) {
            LOGGER.error("start listener for dynamic datasource error!", e);
        }
    }

    private String getInitContent() {
        return getDsProvider().getInitConfig();
    }

    public void startWatch(CuratorFramework client) throws Exception {
        // Listener callbacks run on this two-thread pool rather than on the client's event thread.
        ExecutorService pool = Executors.newFixedThreadPool(2);

        final NodeCache nodeCache = new NodeCache(client, WATCH_NODE_NAME, false);
        // start(true) loads the current data before returning, and the listener is added
        // afterwards, so only changes after this point trigger nodeChanged.
        nodeCache.start(true);
        nodeCache.getListenable().addListener(new NodeCacheListener() {
            public void nodeChanged() throws Exception {
                // Decoded with the platform default charset, matching how DynamicDataSourceService
                // encodes what it writes.
                String confStr = new String(nodeCache.getCurrentData().getData());
                LOGGER.info("changed config is {}!", confStr);

                dsProvider.refreshByConfig(confStr);
            }
        }, pool);

    }
}
