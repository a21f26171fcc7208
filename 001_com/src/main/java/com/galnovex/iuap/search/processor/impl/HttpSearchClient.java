/*
 * Sends index updates for a single Solr base URL as JSON messages through a MessageSender, and
 * separately builds an HttpSolrClient on demand in createSolrClient. Add and delete calls turn
 * single items into one-element lists. They put the list in a SolrUpdateEntity tagged HTTP that
 * carries the base URL and the operation, serialize it with SolrDocParser, and send it using the
 * base URL itself as the routing key. Connection settings come from fields with defaults and
 * chained setters. They are copied onto the client only when it is first built, so they must be
 * set before the first createSolrClient call. The sender must be set before any add or delete.
 */
package com.galnovex.iuap.search.processor.impl;

import com.galnovex.iuap.search.msg.MessageSender;
import com.galnovex.iuap.search.processor.AbstractSearchClient;
import com.galnovex.iuap.search.query.exception.SearchException;
import com.galnovex.iuap.search.query.pojo.BaseSolrEntity;
import com.galnovex.iuap.search.query.pojo.SolrUpdateEntity;
import com.galnovex.iuap.search.query.util.SolrDocParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.impl.BinaryRequestWriter;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.client.solrj.impl.XMLResponseParser;

public class HttpSearchClient extends AbstractSearchClient {

    /**
     * Defaults in milliseconds: 5000 to open a connection and 3000 to wait on a socket read.
     */
    private static final int DEFAULT_CONN_TIMEOUT = 5000;
    private static final int DEFAULT_SOCKET_TIMEOUT = 3000;
    /**
     * Default caps on pooled connections, 100 per host and 100 in total, applied to the built
     * client.
     */
    private static final int MAX_CONN_PRE_HOST = 100;
    private static final int MAX_CONN = 100;
    private static final boolean ALLOW_COMPRESSION = true;
    /**
     * Serves both as the Solr address for createSolrClient and as the routing key and payload
     * address for every update message.
     */
    private String baseUrl;
    private int connectTimeout = DEFAULT_CONN_TIMEOUT;
    private int soTimeout = DEFAULT_SOCKET_TIMEOUT;
    private int maxConnectionPreHost = MAX_CONN_PRE_HOST;
    private int maxConnection = MAX_CONN;
    private boolean followRedirects = false;
    private boolean allowCompression = ALLOW_COMPRESSION;
    private MessageSender sender;
    private volatile HttpSolrClient client;

    public HttpSearchClient() {
    }

    /**
     * The same value can be set later with setBaseUrl, but it reaches the built client only if set
     * before the first createSolrClient call.
     */
    public HttpSearchClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public SolrClient createSolrClient() {
        // Double-checked lazy creation; the client is configured before it is published to the
        // volatile field. The lock is the class, shared by all instances, while each instance
        // holds its own client.
        if (null == client) {
            synchronized (HttpSearchClient.class) {
                if (null == client) {
                    // Each setting below is read from the fields at this moment; later setter
                    // calls leave this client unchanged.
                    HttpSolrClient solrClient = new HttpSolrClient(baseUrl);
                    solrClient.setConnectionTimeout(connectTimeout);
                    solrClient.setParser(new XMLResponseParser());
                    solrClient.setSoTimeout(soTimeout);
                    solrClient.setDefaultMaxConnectionsPerHost(maxConnectionPreHost);
                    solrClient.setMaxTotalConnections(maxConnection);
                    solrClient.setFollowRedirects(followRedirects);
                    solrClient.setAllowCompression(allowCompression);
                    solrClient.setRequestWriter(new BinaryRequestWriter());
                    client = solrClient;
                }
            }
        }
        return client;
    }

    @Override
    public void addBean(BaseSolrEntity t) throws SearchException {
        List<BaseSolrEntity> list = new ArrayList<BaseSolrEntity>();
        list.add(t);
        // Delegating to the list form gives single and batch adds the same message shape.
        addBean(list);
    }

    @Override
    public <T extends BaseSolrEntity> void addBean(List<T> list) throws SearchException {
        // Each update builds its HTTP-tagged entity inline, carrying the base URL so the consumer
        // knows which Solr address to write to.
        SolrUpdateEntity updateEntity = new SolrUpdateEntity();
        updateEntity.setServerType(SolrUpdateEntity.ServerType.HTTP);
        updateEntity.setBaseUrl(baseUrl);
        updateEntity.setOp(SolrUpdateEntity.OP.ADD);
        updateEntity.setParamList(SolrDocParser.toTransParam(list));
        // Using baseUrl as the routing key puts every update for one Solr address under the same
        // key.
        sender.sendDoc(baseUrl, SolrDocParser.toJson(updateEntity));
    }

    @Override
    public void deleteById(String id) throws SearchException {
        List<String> list = new ArrayList<String>();
        list.add(id);
        // A single id is sent as a one-element ids list.
        deleteById(list);
    }

    @Override
    public void deleteById(List<String> ids) throws SearchException {
        // Same message shape as addBean, but with op DELETE and the raw id list in place of
        // converted documents.
        SolrUpdateEntity updateEntity = new SolrUpdateEntity();
        updateEntity.setServerType(SolrUpdateEntity.ServerType.HTTP);
        updateEntity.setBaseUrl(baseUrl);
        updateEntity.setOp(SolrUpdateEntity.OP.DELETE);
        updateEntity.setIds(ids);
        sender.sendDoc(baseUrl, SolrDocParser.toJson(updateEntity));
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public HttpSearchClient setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public HttpSearchClient setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public int getSoTimeout() {
        return soTimeout;
    }

    public HttpSearchClient setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
        return this;
    }

    public int getMaxConnectionPreHost() {
        return maxConnectionPreHost;
    }

    public HttpSearchClient setMaxConnectionPreHost(int maxConnectionPreHost) {
        this.maxConnectionPreHost = maxConnectionPreHost;
        return this;
    }

    public int getMaxConnection() {
        return maxConnection;
    }

    public HttpSearchClient setMaxConnection(int maxConnection) {
        this.maxConnection = maxConnection;
        return this;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public HttpSearchClient setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
        return this;
    }

    public boolean isAllowCompression() {
        return allowCompression;
    }

    public HttpSearchClient setAllowCompression(boolean allowCompression) {
        this.allowCompression = allowCompression;
        return this;
    }

    public MessageSender getSender() {
        return sender;
    }


    public HttpSearchClient setSender(MessageSender sender) {
        this.sender = sender;
        return this;
    }
}
