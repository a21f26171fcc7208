package com.galnovex.iuap.search.query.pojo;

import java.util.List;

/**
 * One index update message: where it goes (an HTTP base URL, or ZooKeeper hosts and a collection),
 * what to do, and the documents or ids it applies to. Travels as JSON from sender to consumer.
 */
public class SolrUpdateEntity {

    private ServerType serverType;

    private OP op;

    private String baseUrl;

    private List<String> zkHosts;

    private String collection;

    /**
     * 添加的文档, op 为 ADD 时
     */
    private List<TransParam> paramList;

    /**
     * 删除的ID, op 为 DELETE 时
     */
    private List<String> ids;

    public ServerType getServerType() {
        return serverType;
    }

    public void setServerType(ServerType serverType) {
        this.serverType = serverType;
    }

    public OP getOp() {
        return op;
    }

    public void setOp(OP op) {
        this.op = op;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public List<String> getZkHosts() {
        return zkHosts;
    }

    public void setZkHosts(List<String> zkHosts) {
        this.zkHosts = zkHosts;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public List<TransParam> getParamList() {
        return paramList;
    }

    public void setParamList(List<TransParam> paramList) {
        this.paramList = paramList;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public static enum ServerType {
        HTTP, CLOUD
    }

    public static enum OP {
        ADD, DELETE
    }
}
