/*
 * Mutable holder for facet settings that the search side reads through the getters. The four lists
 * start empty. Each add method appends its varargs in order and keeps duplicates, and the set
 * methods replace a whole list. The fields with no initializer start as limit 0, minCount 0,
 * prefix null and missing false.
 */
package com.galnovex.iuap.search.query.pojo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacetParam {

    /**
     * 保存需要聚合搜索的列名
     */
    private List<String> fields = new ArrayList<>();

    /**
     * 用于设置返回的结果数目,同solr的limit参数
     */
    private int limit;

    /**
     * 用于设置的最小数,只有当当前结果中大于次数才返回
     */
    private int minCount;

    /**
     * 用于设置前缀,即指定范围内的搜索，相当于like prefix%
     */
    private String prefix;

    /**
     * 如果为true,给出没有出现在结果中的结果统计
     */
    private boolean missing;

    /**
     * 聚合时设置筛选条件
     */
    private List<String> facetQuerys = new ArrayList<>();

    /**
     * 保存需要聚合统计时间类型参数
     */
    private List<FacetDateRangeParam> dateRangeParams = new ArrayList<>();

    /**
     * 保存需要聚合统计数字类型参数
     */
    private List<FacetNumRangeParam> numRangeParams = new ArrayList<>();


    /**
     * All defaults come from the field initializers; nothing else is set here.
     */
    public FacetParam(){
        super();
    }

    /**
     * Returns the live list, so adding to it has the same effect as addDateRange.
     */
    public List<FacetDateRangeParam> getDateRangeParams() {
        return dateRangeParams;
    }

    public void setDateRangeParams(List<FacetDateRangeParam> dateRangeParams) {
        this.dateRangeParams = dateRangeParams;
    }

    public List<FacetNumRangeParam> getNumRangeParams() {
        return numRangeParams;
    }

    public void setNumRangeParams(List<FacetNumRangeParam> numRangeParams) {
        this.numRangeParams = numRangeParams;
    }

    public List<String> getFields() {
        return fields;
    }

    /**
     * Stores the given list itself, so a later addField appends to the caller's list, and the call
     * fails if that list cannot grow.
     */
    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getMinCount() {
        return minCount;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public boolean isMissing() {
        return missing;
    }

    public void setMissing(boolean missing) {
        this.missing = missing;
    }

    public List<String> getFacetQuerys() {
        return facetQuerys;
    }
    public void setFacetQuerys(List<String> facetQuerys) {
        this.facetQuerys = facetQuerys;
    }

    /**
     * 设置需要聚合统计的fields参数
     * @param fields
     */
    public void addField(String... fields) {
        // Arrays.asList throws NullPointerException when the varargs array itself is null, so
        // nothing is added in that case.
        this.fields.addAll(Arrays.asList(fields));
    }

    /**
     * 自定义聚合
     * @param facetQuerys 加入集合
     */
    public void addFacetQuery(String... facetQuerys){
        // Appends each string as a separate facet query; nothing combines or checks them here.
        this.facetQuerys.addAll(Arrays.asList(facetQuerys));
    }

    /**
     * 设置数字类型的参数
     *
     * @param numRangeParams
     */
    public void addNumricRange(FacetNumRangeParam... numRangeParams){
        // Appends to whatever list setNumRangeParams last stored.
        this.numRangeParams.addAll(Arrays.asList(numRangeParams));
    }



    /**
     * 设置时间类型的参数
     *
     * @param dateRangeParams
     */
    public void addDateRange(FacetDateRangeParam ... dateRangeParams){
        // Appends to whatever list setDateRangeParams last stored.
        this.dateRangeParams.addAll(Arrays.asList(dateRangeParams));
    }



}
