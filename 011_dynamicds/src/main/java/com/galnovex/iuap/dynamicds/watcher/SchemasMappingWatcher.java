/*
 * Ties a schema provider to the ZooKeeper node that holds the schema mapping. Setting the provider
 * either creates the node from the provider's initial config or feeds the node's current content
 * to refreshByConfig. It then installs a NodeCache listener that feeds each later change the same
 * way. The provider sits in a static field shared by all instances and listeners, and node data is
 * converted with GBK in every direction.
 */
package com.galnovex.iuap.dynamicds.watcher;

import com.galnovex.iuap.dynamicds.schemas.ISchemasProvider;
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

public class SchemasMappingWatcher {
    public static final Logger LOGGER = LoggerFactory.getLogger(SchemasMappingWatcher.class);
    public static final String WATCH_NODE_NAME = "/IUAP_SCHEMAS_MAPPING";
    /**
     * Node data is both written and read as GBK.
     */
    public static final String NODE_DATA_ENCODE = "GBK";
    private static ISchemasProvider schemasProvider;

    public ISchemasProvider getSchemasProvider() {
        return schemasProvider;
    }


    /**
     * Every call runs initialization and starts a watch, so each call opens another client and
     * adds another listener.
     */
    public void setSchemasProvider(ISchemasProvider schemasProvider) {
        SchemasMappingWatcher.schemasProvider = schemasProvider;

        this.initWatcher();
    }

    private void initWatcher() {
        // Stays open after this method because the NodeCache uses it for as long as the watch
        // lasts.
        CuratorFramework client = ConfigClientUtil.getClient();
        try {
            Stat state = client.checkExists().forPath(WATCH_NODE_NAME);
            if (state == null) {

                String xmlStr = this.getInitContent();
                // The initial config is written as GBK so that the GBK decoding in the else branch
                // and in the listener reads it back unchanged.
                client.create().forPath(WATCH_NODE_NAME, xmlStr.getBytes(NODE_DATA_ENCODE));
            } else {
                byte[] configBytes = client.getData().forPath(WATCH_NODE_NAME);
                String configStr = new String(configBytes, NODE_DATA_ENCODE);
                schemasProvider.refreshByConfig(configStr);
            }
        } catch (Exception e) {
            // A node created by another process after the existence check raises
            // NodeExistsException, which is treated as already initialized.
            if (e instanceof KeeperException.NodeExistsException) {
                LOGGER.info("already init watcher node! ignore it.");
            } else {
                LOGGER.error("init root node for schemas mapping error!", e);
            }
        }

        // Runs whether or not initialization succeeded, so later mapping changes are still
        // delivered.
        try {
            this.startWatch(client);
        } catch (Exception e) {
            LOGGER.error("start listener forschemas mapping error!", e);
        }
    }

    private String getInitContent() {
        return getSchemasProvider().getInitConfig();
    }

    public void startWatch(CuratorFramework client) throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(2);

        final NodeCache nodeCache = new NodeCache(client, WATCH_NODE_NAME, false);
        // Initial data is loaded before the listener is registered, so only later changes invoke
        // nodeChanged, which runs on the two-thread pool.
        nodeCache.start(true);
        nodeCache.getListenable().addListener(new NodeCacheListener() {
            public void nodeChanged() throws Exception {
                String confStr = new String(nodeCache.getCurrentData().getData(), NODE_DATA_ENCODE);
                LOGGER.info("changed config is {}!", confStr);

                // Goes to whichever provider was set most recently. With DynamicSchemasProvider
                // this replaces its mapping and clears its lookup cache.
                schemasProvider.refreshByConfig(confStr);
            }
        }, pool);

    }
}
