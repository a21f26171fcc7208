/*
 * Sends index updates for a SolrCloud collection as JSON messages through a MessageSender instead
 * of writing to Solr directly, and separately builds a CloudSolrClient on demand in
 * createSolrClient. Add and delete calls turn single items into one-element lists. They wrap the
 * list in a SolrUpdateEntity tagged CLOUD that carries the ZooKeeper hosts and the collection,
 * serialize it with SolrDocParser, and send it under a routing key built from those same hosts and
 * collection. Settings are applied through chained setters that return this. The sender must be
 * set before any add or delete, since both call it. Setter changes made after the first
 * createSolrClient call don't reach the client already built.
 */
package com.galnovex.iuap.search.processor.impl;

import com.galnovex.iuap.search.msg.MessageSender;
import com.galnovex.iuap.search.processor.AbstractSearchClient;
import com.galnovex.iuap.search.query.exception.SearchException;
import com.galnovex.iuap.search.query.pojo.BaseSolrEntity;
import com.galnovex.iuap.search.query.pojo.SolrUpdateEntity;
import com.galnovex.iuap.search.query.util.SolrDocParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.impl.BinaryRequestWriter;
import org.apache.solr.client.solrj.impl.CloudSolrClient;
import org.apache.solr.client.solrj.impl.XMLResponseParser;

public class CloudSearchClient extends AbstractSearchClient {

    /**
     * Default in milliseconds for both the ZooKeeper connect timeout and the ZooKeeper client
     * timeout applied to the built client.
     */
    private static final int DEFAULT_CONN_TIMEOUT = 5000;
    /**
     * When non-empty, this single host string wins over zkHostList for update messages, but
     * createSolrClient prefers zkHostList whenever that list is non-empty.
     */
    private String zkHost;
    private List<String> zkHostList;
    private int connectTimeout = DEFAULT_CONN_TIMEOUT;
    private int zkClientTimeout = DEFAULT_CONN_TIMEOUT;
    private String collection;
    private MessageSender sender;
    /**
     * Null until the first createSolrClient call on this instance.
     */
    private volatile CloudSolrClient cloudSolrClient;

    @Override
    public SolrClient createSolrClient() {
        // Double-checked lazy creation. The client is configured before it is published to the
        // volatile field, so no thread sees it half-configured. The lock is the class, shared by
        // all instances, but each instance keeps its own client.
        if (null == cloudSolrClient) {
            synchronized (CloudSearchClient.class) {
                if (null == cloudSolrClient) {
                    // A null or empty zkHostList selects the single-string constructor with
                    // zkHost; otherwise the list is used and the null second argument means no
                    // chroot path.
                    CloudSolrClient solrClient = CollectionUtils.isEmpty(zkHostList) ? new CloudSolrClient(zkHost) : new CloudSolrClient(zkHostList, null);
                    solrClient.setZkClientTimeout(zkClientTimeout);
                    solrClient.setZkConnectTimeout(connectTimeout);
                    solrClient.setParser(new XMLResponseParser());
                    solrClient.setDefaultCollection(collection);
                    solrClient.setRequestWriter(new BinaryRequestWriter());
                    cloudSolrClient = solrClient;
                }
            }
        }
        return cloudSolrClient;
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
        SolrUpdateEntity updateEntity = getSolrUpdateEntity();
        updateEntity.setOp(SolrUpdateEntity.OP.ADD);
        updateEntity.setParamList(SolrDocParser.toTransParam(list));
        // The routing key comes from the hosts and collection already stored in the entity, so the
        // key and the payload always name the same target.
        sender.sendDoc(toRouteKey(updateEntity.getZkHosts(), updateEntity.getCollection()), SolrDocParser.toJson(updateEntity));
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
        SolrUpdateEntity updateEntity = getSolrUpdateEntity();
        updateEntity.setOp(SolrUpdateEntity.OP.DELETE);
        updateEntity.setIds(ids);
        sender.sendDoc(toRouteKey(updateEntity.getZkHosts(), updateEntity.getCollection()), SolrDocParser.toJson(updateEntity));
    }

    public String getZkHost() {
        return zkHost;
    }

    public CloudSearchClient setZkHost(String zkHost) {
        this.zkHost = zkHost;
        return this;
    }

    /**
     * Joins the hosts with commas, then appends a slash and the collection; hosts [zk1:2181,
     * zk2:2181] with collection docs give zk1:2181,zk2:2181/docs, and an empty host list gives
     * /docs.
     */
    private String toRouteKey(List<String> zkHosts, String collection) {
        Iterator<String> iterator = zkHosts.iterator();
        StringBuilder builder = new StringBuilder();
        while (iterator.hasNext()) {
            builder.append(iterator.next());
            if (iterator.hasNext()) {
                builder.append(",");
            }
        }
        builder.append("/").append(collection);
        return builder.toString();
    }

    /**
     * Builds the common part of every update message: a CLOUD-tagged entity with the collection
     * and a host list that is zkHost alone when zkHost is non-empty, or otherwise the configured
     * zkHostList as is.
     */
    private SolrUpdateEntity getSolrUpdateEntity() {
        SolrUpdateEntity updateEntity = new SolrUpdateEntity();
        updateEntity.setServerType(SolrUpdateEntity.ServerType.CLOUD);
        List<String> zks = new ArrayList<String>();
        if (StringUtils.isEmpty(zkHost)) {
            zks = zkHostList;
        } else {
            zks.add(zkHost);
        }
        updateEntity.setZkHosts(zks);
        updateEntity.setCollection(collection);
        return updateEntity;
    }

    public List<String> getZkHostList() {
        return zkHostList;
    }

    public CloudSearchClient setZkHostList(List<String> zkHostList) {
        this.zkHostList = zkHostList;
        return this;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public CloudSearchClient setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public int getZkClientTimeout() {
        return zkClientTimeout;
    }

    public CloudSearchClient setZkClientTimeout(int zkClientTimeout) {
        this.zkClientTimeout = zkClientTimeout;
        return this;
    }

    public String getCollection() {
        return collection;
    }

    public CloudSearchClient setCollection(String collection) {
        this.collection = collection;
        return this;
    }

    public MessageSender getSender() {
        return sender;
    }


    public CloudSearchClient setSender(MessageSender sender) {
        this.sender = sender;
        return this;
    }
}
