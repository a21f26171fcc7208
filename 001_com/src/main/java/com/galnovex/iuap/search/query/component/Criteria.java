package com.galnovex.iuap.search.query.component;

import com.galnovex.iuap.search.query.exception.SearchException;
import com.galnovex.iuap.search.query.pojo.Criteriation;
import com.galnovex.iuap.search.query.pojo.CustomParam;
import com.galnovex.iuap.search.query.pojo.FacetParam;
import com.galnovex.iuap.search.query.pojo.GroupParam;
import com.galnovex.iuap.search.query.pojo.HighlightParam;
import com.galnovex.iuap.search.query.pojo.SearchResult;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Query builder for entities of type T. The add methods return a Criteria so calls can be chained;
 * list, page and search run the query. Custom parameters accept int, boolean or String values for
 * Solr features this interface does not cover.
 */
public interface Criteria<T> {
    /**
     * @param queryParam 查询参数
     */
    Criteria addQuery(Criteriation queryParam);


    /**
     * @param filterQueryParam filter参数
     */
    Criteria addFilterQuery(Criteriation filterQueryParam);

    /**
     * @param pageParam 分页参数
     */
    Criteria addPageParam(Pageable pageParam);

    /**
     * 根据字段进行筛选
     *
     * @param fields
     * @return
     */
    Criteria addReturnField(String... fields);

    /**
     * 增加自定义查询条件，可用于支持solr 其他不能支持的特性
     *
     * @param customParam
     * @return
     */
    Criteria addCustomParam(String key, int customParam);

    /**
     * 增加自定义查询条件，可用于支持solr 其他不能支持的特性
     *
     * @param customParam
     * @return
     */
    Criteria addCustomParam(String key, boolean customParam);

    /**
     * 增加自定义查询条件，可用于支持solr 其他不能支持的特性
     *
     * @param customParam
     * @return
     */
    Criteria addCustomParam(String key, String customParam);

    /**
     * 分组参数
     */
    Criteria addFacetParam(FacetParam facetParam);

    /**
     * 得到分组参数
     */
    FacetParam getFacetParam();

    /**
     * 高亮参数
     */
    Criteria addHighlightParam(HighlightParam highlightParam);

    /**
     * 得到高亮参数
     */
    HighlightParam getHighlightParam();

    /**
     * 添加Group查询
     *
     * @param groupParam
     */
    Criteria addGroupParam(GroupParam groupParam);

    /**
     * 得到Group查询
     */
    GroupParam getGroupParam();


    /**
     * 得到查询串
     *
     * @return
     */
    String getQueryString();


    /**
     * Filter query strings from addFilterQuery, kept apart from the main query returned by
     * getQueryString.
     */
    String[] getFqString();

    /**
     * 得到分页参数信息
     *
     * @return
     */
    Pageable getPageParam();

    /**
     * getfl
     */
    String[] getflString();

    /**
     * 得到自定义的参数
     */
    List<CustomParam> getCustomParams();


    /**
     * 得到该查询的实体
     *
     * @return
     */
    Class<T> getType();

    /**
     * 列表查询
     *
     * @return
     */
    List<T> list() throws SearchException;

    /**
     * 分页查询
     *
     * @return
     */
    Page<T> page() throws SearchException;

    /**
     * 查询所有信息
     *
     * @return
     */
    SearchResult search() throws SearchException;
}
