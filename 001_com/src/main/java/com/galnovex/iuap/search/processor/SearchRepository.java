/*
 * Declares the search and update operations on a Solr index. These cover queries by condition or
 * Criteria returning raw results or typed pages, criteria creation, adding entity beans, and
 * deleting by id.
 */
package com.galnovex.iuap.search.processor;

import com.galnovex.iuap.search.query.component.Criteria;
import com.galnovex.iuap.search.query.exception.SearchException;
import com.galnovex.iuap.search.query.pojo.BaseSolrEntity;
import com.galnovex.iuap.search.query.pojo.QueryCondition;
import com.galnovex.iuap.search.query.pojo.SearchResult;

import java.util.List;

import org.springframework.data.domain.Page;

public interface SearchRepository {

    SearchResult searchForResult(QueryCondition condition) throws SearchException;

    /**
     * The Criteria overloads let a caller build a query through createCriteria instead of
     * assembling a QueryCondition.
     */
    SearchResult searchForResult(Criteria criteria) throws SearchException;

    <T> Page<T> search(QueryCondition condition, Class<T> clazz) throws SearchException;

    <T> Page<T> search(Criteria criteria) throws SearchException;

    /**
     * 根据 typed 创建一个criteria
     * @param t
     * @param <T>
     * @return
     */
    <T> Criteria<T> createCriteria(Class<T> t);

    void addBean(BaseSolrEntity baseSolrEntity) throws SearchException;

    <T extends BaseSolrEntity> void addBean(List<T> baseSolrEntities) throws SearchException;

    void deleteById(String id) throws SearchException;

    void deleteById(List<String> list) throws SearchException;

}
