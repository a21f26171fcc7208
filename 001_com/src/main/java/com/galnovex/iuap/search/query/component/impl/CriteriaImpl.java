/*
 * Builds a search request step by step and hands itself to a SearchRepository to run it. Callers
 * chain the add methods, each of which returns this, and then call page(), list() or search(). The
 * repository receives this object, and the getters turn the collected state into Solr-style
 * strings and arrays. Query conditions are joined with AND, while filter queries stay separate
 * entries. Facet, highlight and group settings are single slots that a later add call overwrites.
 */
package com.galnovex.iuap.search.query.component.impl;

import com.galnovex.iuap.search.processor.SearchRepository;
import com.galnovex.iuap.search.query.component.Criteria;
import com.galnovex.iuap.search.query.exception.SearchException;
import com.galnovex.iuap.search.query.pojo.Criteriation;
import com.galnovex.iuap.search.query.pojo.CustomParam;
import com.galnovex.iuap.search.query.pojo.FacetParam;
import com.galnovex.iuap.search.query.pojo.GroupParam;
import com.galnovex.iuap.search.query.pojo.HighlightParam;
import com.galnovex.iuap.search.query.pojo.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;

public class CriteriaImpl<T> implements Criteria {

    private final Class<T> type;
    private final SearchRepository searchRepository;
    /**
     * Conditions are kept as objects and rendered only when getQueryString runs, so a condition
     * changed after addQuery still affects the query.
     */
    private List<Criteriation> queryConditionList = new ArrayList<>();
    /**
     * Filter conditions are rendered to strings as soon as they are added, so later changes to the
     * passed object are not seen.
     */
    private List<String> filterQueryConditionList = new ArrayList<>();
    /**
     * Page 0 with size 10 until addPageParam replaces it; addPageParam(null) stores null.
     */
    private Pageable pageable = new PageRequest(0, 10);
    private List<String> flList = new ArrayList<>();
    private List<CustomParam> customParams = new ArrayList<>();
    private FacetParam facetParam;
    private HighlightParam highlightParam;
    private GroupParam groupParam;

    public CriteriaImpl(Class<T> type, SearchRepository searchRepository) {
        this.type = type;
        this.searchRepository = searchRepository;
    }

    @Override
    public Criteria addQuery(Criteriation criteriation) {
        this.queryConditionList.add(criteriation);
        return this;
    }

    @Override
    public Criteria addFilterQuery(Criteriation criteriation) {
        this.filterQueryConditionList.add(criteriation.toQueryString());
        return this;
    }

    @Override
    public Criteria addPageParam(Pageable pageRequest) {
        this.pageable = pageRequest;
        return this;
    }

    @Override
    public Criteria addReturnField(String... fieldName) {
        // Appends the names in call order and keeps duplicates.
        Collections.addAll(flList, fieldName);
        return this;
    }

    @Override
    public Criteria addCustomParam(String kw, int v) {
        this.customParams.add(new CustomParam(kw, v, CustomParam.CUS_TYPE.INT));
        return this;
    }

    @Override
    public Criteria addCustomParam(String kw, boolean v) {
        this.customParams.add(new CustomParam(kw, v, CustomParam.CUS_TYPE.BOOL));
        return this;
    }

    @Override
    public Criteria addCustomParam(String kw, String v) {
        this.customParams.add(new CustomParam(kw, v, CustomParam.CUS_TYPE.STR));
        return this;
    }

    @Override
    public Page<T> page() throws SearchException {
        return this.searchRepository.search(this);
    }

    @Override
    public List<T> list() throws SearchException {
        // Runs the same search as page() and keeps only the page content, dropping totals and
        // other Page details.
        return page().getContent();
    }

    @Override
    public SearchResult search() throws com.galnovex.iuap.search.query.exception.SearchException {
        return this.searchRepository.searchForResult(this);
    }

    @Override
    public Class<T> getType() {
        return this.type;
    }

    @Override
    public FacetParam getFacetParam() {
        return this.facetParam;
    }

    @Override
    public Criteria addFacetParam(FacetParam facetParam) {
        // Replaces any earlier facet settings, and the highlight and group add methods work the
        // same way; all three getters return null until set.
        this.facetParam = facetParam;
        return this;
    }

    @Override
    public Criteria addHighlightParam(HighlightParam highlightParam) {
        this.highlightParam = highlightParam;
        return this;
    }

    @Override
    public HighlightParam getHighlightParam() {
        return this.highlightParam;
    }

    @Override
    public Criteria addGroupParam(GroupParam groupParam) {
        this.groupParam = groupParam;
        return this;
    }

    @Override
    public GroupParam getGroupParam() {
        return this.groupParam;
    }

    @Override
    public String getQueryString() {
        // With no conditions the match-all query *:* is returned. Otherwise each condition's
        // string is joined with AND, e.g. a:1 and (b:2 OR c:3) give a:1 AND (b:2 OR c:3).
        if (CollectionUtils.isEmpty(this.queryConditionList)) return "*:*";
        StringBuilder builder = new StringBuilder();
        Iterator<Criteriation> iterator = this.queryConditionList.iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toQueryString());
            if (iterator.hasNext()) builder.append(" AND ");
        }
        return builder.toString();
    }

    @Override
    public String[] getFqString() {
        // Returns null rather than an empty array when no filters were added, so callers must
        // check for null; each filter stays its own array entry.
        if (CollectionUtils.isEmpty(this.filterQueryConditionList)) {
            return null;
        } else {
            return this.filterQueryConditionList.toArray(new String[0]);
        }
    }


    @Override
    public Pageable getPageParam() {
        return this.pageable;
    }

    @Override
    public String[] getflString() {
        // Same null-when-empty rule as getFqString.
        if (CollectionUtils.isEmpty(this.flList)) {
            return null;
        } else {
            return this.flList.toArray(new String[0]);
        }
    }

    @Override
    public List<CustomParam> getCustomParams() {
        // Returns the live list, so changes made through it reach this builder; after
        // setCustomParams, the add methods append to the list passed in.
        return customParams;
    }

    public void setCustomParams(List<CustomParam> customParams) {
        this.customParams = customParams;
    }
}
