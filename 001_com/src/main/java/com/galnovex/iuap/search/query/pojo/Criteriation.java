/*
 * Implementations' strings are joined by CriteriaImpl and BasicQueryParamCombin into larger
 * queries.
 */
package com.galnovex.iuap.search.query.pojo;

/**
 * solr查询条件抽象，主要用于转换为solr的查询语句
 */
public interface Criteriation {

    String toQueryString();
}
