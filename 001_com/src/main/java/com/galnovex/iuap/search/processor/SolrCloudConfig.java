package com.galnovex.iuap.search.processor;

/**
 * ZooKeeper settings of the SolrCloud clients that SearchClient and UpdateClient build, in ms.
 */
public class SolrCloudConfig {

    private int zkClientTimeout = 5000;
    private int zkConnectTimeout = 5000;

    public int getZkClientTimeout() {
        return zkClientTimeout;
    }

    public void setZkClientTimeout(int zkClientTimeout) {
        this.zkClientTimeout = zkClientTimeout;
    }

    public int getZkConnectTimeout() {
        return zkConnectTimeout;
    }

    public void setZkConnectTimeout(int zkConnectTimeout) {
        this.zkConnectTimeout = zkConnectTimeout;
    }
}
