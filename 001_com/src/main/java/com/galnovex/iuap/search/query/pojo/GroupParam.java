/*
 * field, query and sort start as null and limitPerGroup starts at 1, so a GroupParam with only
 * setField("category") asks for one document per category value. The setters check nothing, so a
 * zero or negative limit passes through as given.
 */
package com.galnovex.iuap.search.query.pojo;

import org.springframework.data.domain.Sort;

/**
 * Grouping settings (group.field, group.query, group.limit, group.sort). Each setter returns this.
 */
public class GroupParam {

    private String field;

    private String query;

    /**
     * 每组返回的文档数, 同solr的group.limit, 默认为1
     */
    private int limitPerGroup = 1;

    /**
     * 组内排序
     */
    private Sort.Order sort;

    public String getField() {
        return field;
    }

    public GroupParam setField(String field) {
        this.field = field;
        return this;
    }

    public String getQuery() {
        return query;
    }

    public GroupParam setQuery(String query) {
        this.query = query;
        return this;
    }

    public int getLimitPerGroup() {
        return limitPerGroup;
    }

    public GroupParam setLimitPerGroup(int limitPerGroup) {
        this.limitPerGroup = limitPerGroup;
        return this;
    }

    public Sort.Order getSort() {
        return sort;
    }

    /**
     * A single Spring Data Sort.Order, so ordering inside a group uses one property and one
     * direction.
     */
    public GroupParam setSort(Sort.Order sort) {
        this.sort = sort;
        return this;
    }
}
