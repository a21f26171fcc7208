package com.galnovex.iuap.search.query.pojo;

/**
 * One field condition, rendered as "field:value"; the value is Solr query syntax.
 */
public class BasicQueryParam implements Criteriation {

    private final String fieldName;

    private final String fieldValue;

    public BasicQueryParam(String fieldName, String fieldValue) {
        this.fieldName = fieldName;
        this.fieldValue = fieldValue;
    }

    @Override
    public String toQueryString() {
        return fieldName + ":" + fieldValue;
    }
}
