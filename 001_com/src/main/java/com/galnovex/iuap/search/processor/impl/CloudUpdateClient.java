package com.galnovex.iuap.search.processor.impl;

import com.galnovex.iuap.search.processor.AbstractUpdateClient;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.impl.BinaryRequestWriter;
import org.apache.solr.client.solrj.impl.CloudSolrClient;
import org.apache.solr.client.solrj.impl.XMLResponseParser;

/**
 * Update client for one collection of a SolrCloud cluster, found through ZooKeeper; built like
 * CloudSearchClient's query client, on first use.
 */
public class CloudUpdateClient extends AbstractUpdateClient {

    private String zkHost;
    private List<String> zkHostList;
    private int connectTimeout;
    private int zkClientTimeout;
    private String collection;
    private volatile CloudSolrClient cloudSolrClient;

    @Override
    public SolrClient createSolrClient() {
        if (null == cloudSolrClient) {
            synchronized (CloudUpdateClient.class) {
                if (null == cloudSolrClient) {
                    cloudSolrClient = CollectionUtils.isEmpty(zkHostList) ? new CloudSolrClient(zkHost) : new CloudSolrClient(zkHostList, "");
                    cloudSolrClient.setZkClientTimeout(zkClientTimeout);
                    cloudSolrClient.setZkConnectTimeout(connectTimeout);
                    cloudSolrClient.setParser(new XMLResponseParser());
                    cloudSolrClient.setDefaultCollection(collection);
                    cloudSolrClient.setRequestWriter(new BinaryRequestWriter());
                }
            }
        }
        return cloudSolrClient;
    }

    public CloudUpdateClient setZkHost(String zkHost) {
        this.zkHost = zkHost;
        return this;
    }

    public CloudUpdateClient setZkHostList(List<String> zkHostList) {
        this.zkHostList = zkHostList;
        return this;
    }

    public CloudUpdateClient setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public CloudUpdateClient setZkClientTimeout(int zkClientTimeout) {
        this.zkClientTimeout = zkClientTimeout;
        return this;
    }

    public CloudUpdateClient setCollection(String collection) {
        this.collection = collection;
        return this;
    }
}
