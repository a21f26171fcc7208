/*
 * Edits the dynamic data source configuration held in one ZooKeeper node. Each operation opens a
 * fresh client, checks that the node exists and has data, and passes its text to
 * DynamicDsConfigParser to add or remove an element. It then writes the result back. The node path
 * is the one DynamicDsWatcher listens on, so a successful write reaches its listener, which hands
 * the content to the data source provider. Failures are logged and rethrown, and the client is
 * closed on every path.
 */
package com.galnovex.iuap.dynamicds.service;

import com.galnovex.iuap.dynamicds.exception.DynamicDsException;
import com.galnovex.iuap.dynamicds.parser.DynamicDsConfigParser;
import com.galnovex.iuap.dynamicds.utils.ConfigClientUtil;

import java.util.Map;

import org.apache.curator.framework.CuratorFramework;
import org.apache.zookeeper.data.Stat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据源依赖管理服务
 */
public class DynamicDataSourceService implements IDynamicDataSourceService {
    private static final Logger LOGGER = LoggerFactory.getLogger(DynamicDataSourceService.class);

    /**
     * Must equal DynamicDsWatcher.WATCH_NODE_NAME for writes to reach that watcher's listener.
     */
    public static final String WATCH_NODE_NAME = "/IUAP_DYNAMICDS_CONF";

    @Override
    public void addDataSourceMapping(String tenantId, String accNum, String dsKey, Map<String, String> conMap) throws Exception {
        CuratorFramework client = ConfigClientUtil.getClient();
        try {
            // A missing node or null data is reported as DynamicDsException and the node is not
            // created here. DynamicDsWatcher creates it when a provider is set.
            Stat state = client.checkExists().forPath(WATCH_NODE_NAME);
            if (state == null) {
                throw new DynamicDsException("config zknode does not exist!");
            } else {
                byte[] configBytes = client.getData().forPath(WATCH_NODE_NAME);
                if (configBytes == null) {
                    throw new DynamicDsException("config zknode has not data!");
                } else {
                    // Decoding here and getBytes on write both use the platform default charset,
                    // the same one DynamicDsWatcher decodes with.
                    String configStr = new String(configBytes);
                    // String concatenation turns a null account into the text null, so tenant t1
                    // with accNum null gives t1_null.
                    String busiCode = tenantId + "_" + accNum;
                    String targetStr = DynamicDsConfigParser.addDsRelationEle(busiCode, dsKey, conMap, configStr);
                    //更新指定节点的值
                    client.setData().forPath(WATCH_NODE_NAME, targetStr.getBytes());
                }
            }
        } catch (Exception e) {
            LOGGER.error("add dynamic datasource mapping error!", e);
            // The failure is rethrown after logging so the caller sees it, and the finally still
            // closes the client.
            throw e;
        } finally {
            // Each call owns the client it got from ConfigClientUtil.getClient, which starts a new
            // connection every time.
            client.close();
        }
    }

    @Override
    public void deleteDataSourceMapping(String tenantId, String accNum, String dsKey) throws Exception {
        CuratorFramework client = ConfigClientUtil.getClient();
        try {
            Stat state = client.checkExists().forPath(WATCH_NODE_NAME);
            if (state == null) {
                throw new DynamicDsException("config zknode does not exist!");
            } else {
                byte[] configBytes = client.getData().forPath(WATCH_NODE_NAME);
                if (configBytes == null) {
                    throw new DynamicDsException("config zknode has not data!");
                } else {
                    String configStr = new String(configBytes);
                    // Uses the same key format as addDataSourceMapping, so a mapping is removed
                    // only with the tenant and account it was added with.
                    String busiCode = tenantId + "_" + accNum;
                    String targetStr = DynamicDsConfigParser.deleteDsRelationEle(busiCode, dsKey, configStr);
                    //更新指定节点的值
                    client.setData().forPath(WATCH_NODE_NAME, targetStr.getBytes());
                }
            }
        } catch (Exception e) {
            LOGGER.error("delete dynamic datasource relataion error!", e);
            throw e;
        } finally {
            client.close();
        }
    }

    @Override
    public void deleteDataSource(String dsKey) throws Exception {
        CuratorFramework client = ConfigClientUtil.getClient();
        try {
            Stat state = client.checkExists().forPath(WATCH_NODE_NAME);
            if (state == null) {
                throw new DynamicDsException("config zknode does not exist!");
            } else {
                byte[] configBytes = client.getData().forPath(WATCH_NODE_NAME);
                if (configBytes == null) {
                    throw new DynamicDsException("config zknode has not data!");
                } else {
                    String configStr = new String(configBytes);
                    String targetStr = DynamicDsConfigParser.deleteDsConfigEle(dsKey, configStr);
                    //更新指定节点的值
                    client.setData().forPath(WATCH_NODE_NAME, targetStr.getBytes());
                }
            }
        } catch (Exception e) {
            LOGGER.error("delete datasource bean error!", e);
            throw e;
        } finally {
            client.close();
        }
    }

}
