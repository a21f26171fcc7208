package com.galnovex.iuap.search.processor.impl;

import com.galnovex.iuap.search.processor.AbstractUpdateClient;

import java.util.List;

import org.apache.solr.client.solrj.SolrClient;

/**
 * Update client for one collection of a SolrCloud cluster, found through ZooKeeper; its SolrClient
 * is the one that a CloudSearchClient with the same settings builds, on first use.
 */
public class CloudUpdateClient extends AbstractUpdateClient {

    private final CloudSearchClient searchClient = new CloudSearchClient();

    @Override
    public SolrClient createSolrClient() {
        return searchClient.createSolrClient();
    }

    public CloudUpdateClient setZkHost(String zkHost) {
        searchClient.setZkHost(zkHost);
        return this;
    }

    public CloudUpdateClient setZkHostList(List<String> zkHostList) {
        searchClient.setZkHostList(zkHostList);
        return this;
    }

    public CloudUpdateClient setConnectTimeout(int connectTimeout) {
        searchClient.setConnectTimeout(connectTimeout);
        return this;
    }

    public CloudUpdateClient setZkClientTimeout(int zkClientTimeout) {
        searchClient.setZkClientTimeout(zkClientTimeout);
        return this;
    }

    public CloudUpdateClient setCollection(String collection) {
        searchClient.setCollection(collection);
        return this;
    }
}
