package com.galnovex.iuap.search.processor.impl;

import com.galnovex.iuap.search.processor.AbstractUpdateClient;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.impl.BinaryRequestWriter;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.client.solrj.impl.XMLResponseParser;

/**
 * Update client for a single Solr node addressed by base URL; built like HttpSearchClient's query
 * client, on first use.
 */
public class HttpUpdateClient extends AbstractUpdateClient {

    private String baseUrl;
    private int connectTimeout;
    private int soTimeout;
    private int maxConnectionPreHost;
    private int maxConnection;
    private boolean followRedirects;
    private boolean allowCompression;
    private volatile HttpSolrClient client;

    public HttpUpdateClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public SolrClient createSolrClient() {
        if (null == client) {
            synchronized (HttpUpdateClient.class) {
                if (null == client) {
                    client = new HttpSolrClient(baseUrl);
                    client.setConnectionTimeout(connectTimeout);
                    client.setParser(new XMLResponseParser());
                    client.setSoTimeout(soTimeout);
                    client.setDefaultMaxConnectionsPerHost(maxConnectionPreHost);
                    client.setMaxTotalConnections(maxConnection);
                    client.setFollowRedirects(followRedirects);
                    client.setAllowCompression(allowCompression);
                    client.setRequestWriter(new BinaryRequestWriter());
                }
            }
        }
        return client;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public HttpUpdateClient setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpUpdateClient setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
        return this;
    }

    public HttpUpdateClient setMaxConnectionPreHost(int maxConnectionPreHost) {
        this.maxConnectionPreHost = maxConnectionPreHost;
        return this;
    }

    public HttpUpdateClient setMaxConnection(int maxConnection) {
        this.maxConnection = maxConnection;
        return this;
    }

    public HttpUpdateClient setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
        return this;
    }

    public HttpUpdateClient setAllowCompression(boolean allowCompression) {
        this.allowCompression = allowCompression;
        return this;
    }
}
