/*
 * Every setter forwards its value to the wrapped HttpSearchClient and returns this, so settings
 * can be chained. createSolrClient also delegates to that client, so updates and searches go
 * through the same client-building code.
 */
package com.galnovex.iuap.search.processor.impl;

import com.galnovex.iuap.search.processor.AbstractUpdateClient;

import org.apache.solr.client.solrj.SolrClient;

/**
 * Update client for a single Solr node addressed by base URL; its SolrClient is the one that an
 * HttpSearchClient with the same settings builds, on first use.
 */
public class HttpUpdateClient extends AbstractUpdateClient {

    /**
     * Created once in the constructor from baseUrl and never replaced, so all settings and every
     * update go through this one instance.
     */
    private final HttpSearchClient searchClient;

    public HttpUpdateClient(String baseUrl) {
        this.searchClient = new HttpSearchClient(baseUrl);
    }

    @Override
    public SolrClient createSolrClient() {
        return searchClient.createSolrClient();
    }

    /**
     * Example chain: new HttpUpdateClient(url).setConnectTimeout(5000).setSoTimeout(3000)
     * configures the inner search client with two calls and still yields the update client.
     */
    public HttpUpdateClient setConnectTimeout(int connectTimeout) {
        searchClient.setConnectTimeout(connectTimeout);
        return this;
    }

    public HttpUpdateClient setSoTimeout(int soTimeout) {
        searchClient.setSoTimeout(soTimeout);
        return this;
    }

    public HttpUpdateClient setMaxConnectionPreHost(int maxConnectionPreHost) {
        searchClient.setMaxConnectionPreHost(maxConnectionPreHost);
        return this;
    }

    public HttpUpdateClient setMaxConnection(int maxConnection) {
        searchClient.setMaxConnection(maxConnection);
        return this;
    }

    public HttpUpdateClient setFollowRedirects(boolean followRedirects) {
        searchClient.setFollowRedirects(followRedirects);
        return this;
    }

    public HttpUpdateClient setAllowCompression(boolean allowCompression) {
        searchClient.setAllowCompression(allowCompression);
        return this;
    }
}
