/*
 * A plain carrier with one getter and one setter per part. Every field starts as null and each
 * setter stores the reference it is given, so a part that is never set reads back as null rather
 * than as an empty collection, and callers must check for that before use.
 */
package com.galnovex.iuap.search.query.pojo;

import java.util.List;
import java.util.Map;

import org.apache.solr.client.solrj.response.FacetField;
import org.apache.solr.client.solrj.response.RangeFacet;
import org.apache.solr.common.SolrDocumentList;

/**
 * The parts of one Solr response: documents, facets, highlighting and groups (keyed by group value).
 */
public class SearchResult {

    private SolrDocumentList results;

    private List<FacetField> facetFields;

    /**
     * Keyed by facet query string, with that query's hit count as the value.
     */
    private Map<String, Integer> facetQueries;

    /**
     * One entry per requested range facet, each with counts per gap bucket. For example, price
     * from 0 to 20 with gap 10 gives two buckets.
     */
    private List<RangeFacet> facetRanges;

    private List<FacetField> limitingFacets;

    /**
     * 文档ID -> 字段 -> 高亮片段
     */
    private Map<String, Map<String, List<String>>> highlightMap;

    /**
     * A lookup such as get("food").get(0) yields the first document of the group whose group value
     * is food.
     */
    private Map<String, SolrDocumentList> groupResults;

    public SolrDocumentList getResults() {
        return results;
    }

    public void setResults(SolrDocumentList results) {
        this.results = results;
    }

    public List<FacetField> getFacetFields() {
        return facetFields;
    }

    public void setFacetFields(List<FacetField> facetFields) {
        this.facetFields = facetFields;
    }

    public Map<String, Integer> getFacetQueries() {
        return facetQueries;
    }

    public void setFacetQueries(Map<String, Integer> facetQueries) {
        this.facetQueries = facetQueries;
    }

    public List<RangeFacet> getFacetRanges() {
        return facetRanges;
    }

    public void setFacetRanges(List<RangeFacet> facetRanges) {
        this.facetRanges = facetRanges;
    }

    public List<FacetField> getLimitingFacets() {
        return limitingFacets;
    }

    public void setLimitingFacets(List<FacetField> limitingFacets) {
        this.limitingFacets = limitingFacets;
    }

    public Map<String, Map<String, List<String>>> getHighlightMap() {
        return highlightMap;
    }

    public void setHighlightMap(Map<String, Map<String, List<String>>> highlightMap) {
        this.highlightMap = highlightMap;
    }

    public Map<String, SolrDocumentList> getGroupResults() {
        return groupResults;
    }

    public void setGroupResults(Map<String, SolrDocumentList> groupResults) {
        this.groupResults = groupResults;
    }
}
