/*
 * Holds HTTP client settings with these defaults: a 5000 ms connect timeout, a 3000 ms socket read
 * timeout, at most 100 connections per host and 100 in total, no redirect following, and
 * compression allowed. The setters only store the value and check no range, so zero or negative
 * numbers pass through unchanged to whatever builds the client.
 */
package com.galnovex.iuap.search.processor;

/**
 * Settings of the HTTP Solr clients that SearchClient and UpdateClient build. Timeouts in ms.
 */
public class SolrHttpConfig {

    private int connectTimeout = 5000;
    /**
     * The read timeout defaults lower than the connect timeout, so a response that stalls for 3
     * seconds fails even after the connection succeeded.
     */
    private int soTimeout = 3000;
    private int maxConnectionPreHost = 100;
    private int maxConnection = 100;
    private boolean followRedirects = false;
    private boolean allowCompression = true;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getSoTimeout() {
        return soTimeout;
    }

    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    public int getMaxConnectionPreHost() {
        return maxConnectionPreHost;
    }

    public void setMaxConnectionPreHost(int maxConnectionPreHost) {
        this.maxConnectionPreHost = maxConnectionPreHost;
    }

    public int getMaxConnection() {
        return maxConnection;
    }

    public void setMaxConnection(int maxConnection) {
        this.maxConnection = maxConnection;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    public boolean isAllowCompression() {
        return allowCompression;
    }

    public void setAllowCompression(boolean allowCompression) {
        this.allowCompression = allowCompression;
    }
}
