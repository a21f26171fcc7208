/*
 * The four @Field members and tenentid, which is inherited from BaseSolrEntity and set in the
 * constructor, map to Solr fields of the same names when SolrJ binds the bean.
 */
package com.galnovex.iuap.search;

import com.galnovex.iuap.search.query.pojo.BaseSolrEntity;

import org.apache.solr.client.solrj.beans.Field;

/**
 * The README example's bean; the Solr core's schema (stubs) holds these fields.
 */
public class Product extends BaseSolrEntity {

    @Field
    private String id;

    @Field
    private String name;

    @Field
    private String category;

    @Field
    private Double price;

    /**
     * SolrJ's bean binder needs this no-argument constructor to create a Product when it turns
     * result documents into beans.
     */
    public Product() {
    }

    public Product(String tenentid, String id, String name, String category, Double price) {
        this.tenentid = tenentid;
        this.id = id;
        this.name = name;
        this.category = category;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public Double getPrice() {
        return price;
    }
}
