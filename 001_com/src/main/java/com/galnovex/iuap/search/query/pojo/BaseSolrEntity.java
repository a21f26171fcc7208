/*
 * Serializable base entity whose tenentid field is marked with SolrJ @Field, binding it to a Solr
 * field of the same name.
 */
package com.galnovex.iuap.search.query.pojo;

import java.io.Serializable;

import org.apache.solr.client.solrj.beans.Field;

public class BaseSolrEntity implements Serializable {
    @Field
    protected String tenentid;

    public String getTenentid() {
        return tenentid;
    }

    public void setTenentid(String tenentid) {
        this.tenentid = tenentid;
    }
}
