/*
 * Plain mutable carrier for the same query pieces that CriteriaImpl exposes: the query string, the
 * filter array, paging, return fields, custom params and the facet, highlight and group settings.
 * Arrays and lists are stored by reference, so a caller who keeps the same array or list can still
 * change it.
 */
package com.galnovex.iuap.search.query.pojo;

import java.util.List;

import org.springframework.data.domain.Pageable;

public class QueryCondition {

    /**
     * 搜索关键字
     */
    private String queryString;

    /**
     * 查询条件关键字 fq
     */
    private String[] filterQueryString;

    /**
     * 分页参数
     */
    private Pageable pageRequest;

    /**
     * 返回字段数组
     */
    private String[] fl;

    /**
     * 定制参数
     */
    private List<CustomParam> customParams;

    /**
     * 聚合筛选参数
     */
    private FacetParam facetParam;

    /**
     * 高亮
     */
    private HighlightParam highlightParam;

    /**
     * 分组参数
     */
    private GroupParam groupParam;


    /**
     * Leaves every field null.
     */
    public QueryCondition(){
        super();
    }


    /**
     * Sets six of the eight fields; highlightParam and groupParam stay null until their setters
     * are called.
     */
    public QueryCondition(String queryString, String[] filterQueryString, Pageable pageRequest, String[] fl, List<CustomParam> customParams, FacetParam facetParam) {
        this.queryString = queryString;
        this.filterQueryString = filterQueryString;
        this.pageRequest = pageRequest;
        this.fl = fl;
        this.customParams = customParams;
        this.facetParam = facetParam;
    }

    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    /**
     * Returns the stored array itself, so edits to it change this condition.
     */
    public String[] getFilterQueryString() {
        return filterQueryString;
    }

    public void setFilterQueryString(String[] filterQueryString) {
        this.filterQueryString = filterQueryString;
    }

    public Pageable getPageRequest() {
        return pageRequest;
    }

    public void setPageRequest(Pageable pageRequest) {
        this.pageRequest = pageRequest;
    }

    public String[] getFl() {
        return fl;
    }

    public void setFl(String[] fl) {
        this.fl = fl;
    }

    public List<CustomParam> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(List<CustomParam> customParams) {
        this.customParams = customParams;
    }

    public FacetParam getFacetParam() {
        return facetParam;
    }

    public void setFacetParam(FacetParam facetParam) {
        this.facetParam = facetParam;
    }

    public HighlightParam getHighlightParam() {
        return highlightParam;
    }

    public void setHighlightParam(HighlightParam highlightParam) {
        this.highlightParam = highlightParam;
    }

    public GroupParam getGroupParam() {
        return groupParam;
    }

    public void setGroupParam(GroupParam groupParam) {
        this.groupParam = groupParam;
    }
}
