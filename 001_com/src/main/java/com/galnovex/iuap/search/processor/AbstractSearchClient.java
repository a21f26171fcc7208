/*
 * Runs Solr queries for the search repository. A query condition, given directly or built from a
 * Criteria, is turned into a SolrQuery and sent through the client the subclass supplies. The
 * response is then copied into a SearchResult or bound into a page of typed beans. Subclasses
 * provide createSolrClient and the add and delete operations; paging, sorting, filters, returned
 * fields, facets, highlighting, custom parameters and grouping are applied here.
 */
package com.galnovex.iuap.search.processor;

import com.galnovex.iuap.search.query.component.Criteria;
import com.galnovex.iuap.search.query.component.impl.CriteriaImpl;
import com.galnovex.iuap.search.query.exception.SearchException;
import com.galnovex.iuap.search.query.pojo.CustomParam;
import com.galnovex.iuap.search.query.pojo.FacetDateRangeParam;
import com.galnovex.iuap.search.query.pojo.FacetNumRangeParam;
import com.galnovex.iuap.search.query.pojo.FacetParam;
import com.galnovex.iuap.search.query.pojo.GroupParam;
import com.galnovex.iuap.search.query.pojo.HighlightParam;
import com.galnovex.iuap.search.query.pojo.QueryCondition;
import com.galnovex.iuap.search.query.pojo.SearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.beans.DocumentObjectBinder;
import org.apache.solr.client.solrj.response.Group;
import org.apache.solr.client.solrj.response.GroupCommand;
import org.apache.solr.client.solrj.response.GroupResponse;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.apache.solr.common.SolrDocumentList;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

public abstract class AbstractSearchClient implements SearchRepository {


  /**
   * Configurable field name, "tenentid" unless changed through the setter.
   */
  private String tenentIdFieldName = "tenentid";

  @Override
  public <T> Page<T> search(QueryCondition condition, Class<T> type) throws SearchException {
    SearchResult searchResult = searchForResult(condition);

    SolrDocumentList resultList = searchResult.getResults();

    // A null or empty result list yields an empty page with no page request and a total of zero,
    // so callers never receive a null page.
    if (resultList == null || resultList.isEmpty()) {
      return new PageImpl(new ArrayList());
    }

    DocumentObjectBinder binder = new DocumentObjectBinder();
    // The total is the match count Solr reports, not the page size: with numFound 42 and 10 rows
    // per page, the page holds 10 beans but reports 42 in all.
    long total = resultList.getNumFound();

    // DocumentObjectBinder maps fields onto the type's Solr-annotated properties, so the type
    // needs those annotations and must be instantiable.
    List<T> result = binder.getBeans(type, resultList);
    return new PageImpl(result, condition.getPageRequest(), total);
  }

  @Override
  public <T> Page<T> search(Criteria criteria) throws SearchException {

    // Builds the same condition as searchForResult(Criteria) and binds to the criteria's own type;
    // highlight and group settings have no constructor argument, so they are passed through
    // setters.
    QueryCondition condition = new QueryCondition(criteria.getQueryString(),
        criteria.getFqString(), criteria.getPageParam(),
        criteria.getflString(), criteria.getCustomParams(), criteria.getFacetParam());
    condition.setHighlightParam(criteria.getHighlightParam());
    condition.setGroupParam(criteria.getGroupParam());
    return search(condition, criteria.getType());
  }

  @Override
  public SearchResult searchForResult(Criteria criteria) throws SearchException {


    QueryCondition condition = new QueryCondition(criteria.getQueryString(),
        criteria.getFqString(), criteria.getPageParam(),
        criteria.getflString(), criteria.getCustomParams(), criteria.getFacetParam());
    condition.setHighlightParam(criteria.getHighlightParam());
    condition.setGroupParam(criteria.getGroupParam());

    return searchForResult(condition);
  }

  @Override
  public SearchResult searchForResult(QueryCondition condition) throws SearchException {
    SolrClient client = createSolrClient();
    SolrQuery query = new SolrQuery();

    query.setQuery(condition.getQueryString());

    //添加过滤条件
    if (condition.getFilterQueryString() != null
        && condition.getFilterQueryString().length > 0) {
      // Filters are added only for a non-empty array, so a null or zero-length array leaves the
      // query unfiltered.
      query.addFilterQuery(condition.getFilterQueryString());
    }

    //设置需要返回字段
    if (condition.getFl() != null && condition.getFl().length > 0) {
      query.setFields(condition.getFl());
    }

    //添加分页
    addPageParam(condition, query);

    //添加facet
    addFacetParam(condition, query);

    //高亮
    addHighlightParam(condition, query);

    // Custom parameters run after paging, facet and highlight settings, and group settings run
    // last. Because set replaces an existing value, a custom parameter with the same name
    // overrides the earlier one, and group values override custom ones.
    addCustomParams(condition, query);

    addGroupParams(condition, query);

    try {
      QueryResponse response = client.query(query);
      SearchResult searchResult = handleResult(response);
      return searchResult;
    } catch (SolrServerException e) {
      throw new SearchException(e);
    } catch (IOException e) {
      throw new SearchException(e);
    }
  }

  @Override
  public <T> Criteria<T> createCriteria(Class<T> t) {
    return new CriteriaImpl<>(t,this);
  }


  public abstract SolrClient createSolrClient();

  private SearchResult handleResult(QueryResponse response) {
    SearchResult searchResult = new SearchResult();

    searchResult.setResults(response.getResults());
    searchResult.setFacetFields(response.getFacetFields());
    searchResult.setFacetQueries(response.getFacetQuery());
    searchResult.setFacetRanges(response.getFacetRanges());

    searchResult.setLimitingFacets(response.getLimitingFacets());
    searchResult.setHighlightMap(response.getHighlighting());


    GroupResponse groupResponse = response.getGroupResponse();
    // Grouped output is flattened into one map from group value to its documents across all group
    // commands. A value repeated in a later command replaces the earlier entry, and the map is set
    // only when Solr returned grouped results.
    if (groupResponse != null) {
      Map<String, SolrDocumentList> groupMap = new HashMap<>();

      List<GroupCommand> commands = groupResponse.getValues();

      if (CollectionUtils.isNotEmpty(commands)) {
        for (GroupCommand com : commands) {
          List<Group> groupList = com.getValues();
          for (Group group : groupList) {
            String name = group.getGroupValue();
            groupMap.put(name, group.getResult());
          }
        }
      }

      searchResult.setGroupResults(groupMap);
    }

    return searchResult;
  }


  /**
   * 高亮
   * @param condition
   * @param query
   */
  private void addHighlightParam(QueryCondition condition, SolrQuery query) {
    if (condition != null && condition.getHighlightParam() != null) {
      HighlightParam highlightParam = condition.getHighlightParam();

      // Turns highlighting on and applies the fields, the simple pre and post markers, snippet
      // count and fragment size exactly as given.
      query.setHighlight(true);
      query.addHighlightField(highlightParam.getHlFields());
      query.setHighlightSimplePre(highlightParam.getHlPrefix());
      query.setHighlightSimplePost(highlightParam.getHlPost());
      query.setHighlightSnippets(highlightParam.getHighlightSnippets());
      query.setHighlightFragsize(highlightParam.getHighlightFragsize());

    }
  }

  /**
   * 添加facet
   * @param condition
   * @param query
   */
  protected void addFacetParam(QueryCondition condition, SolrQuery query) {
    if (condition != null && condition.getFacetParam() != null) {
      FacetParam facetParam = condition.getFacetParam();

      // The field list must be non-null, because it is converted to an array first. Limit and
      // minimum count are sent only when positive, so 0 keeps Solr's defaults.
      query.addFacetField(facetParam.getFields().toArray(new String[] {}));
      //限制返回数量
      if (facetParam.getLimit() > 0) query.setFacetLimit(facetParam.getLimit());
      //最小文档数
      if (facetParam.getMinCount() > 0)
        query.setFacetMinCount(facetParam.getMinCount());
      //前缀
      if (StringUtils.isNotEmpty(facetParam.getPrefix()))
        query.setFacetPrefix(facetParam.getPrefix());

      //统计缺失字段
      if (facetParam.isMissing()) {
        query.setFacetMissing(true);
      }

      if (CollectionUtils.isNotEmpty(facetParam.getFacetQuerys())) {
        for (String facetQuery : facetParam.getFacetQuerys()) {
          query.addFacetQuery(facetQuery);
        }
      }

      // Each numeric range adds one range facet; for example, start 0, end 100 and gap 20 asks for
      // counts in five buckets. Date ranges below work the same way, one facet per entry.
      if (CollectionUtils.isNotEmpty(facetParam.getNumRangeParams())) {
        for (FacetNumRangeParam numRangeParam : facetParam.getNumRangeParams()) {
          query.addNumericRangeFacet(numRangeParam.getField(),
              numRangeParam.getStart(), numRangeParam.getEnd(),
              numRangeParam.getGap());
        }
      }

      if (CollectionUtils.isNotEmpty(facetParam.getDateRangeParams())) {
        for (FacetDateRangeParam dateRangeParam : facetParam
            .getDateRangeParams()) {
          query.addDateRangeFacet(dateRangeParam.getField(),
              dateRangeParam.getStart(), dateRangeParam.getEnd(),
              dateRangeParam.getGap());
        }
      }
    }


  }

  /**
   * 添加分页参数
   * @param condition
   * @param query
   */
  private void addPageParam(QueryCondition condition, SolrQuery query) {

    Pageable pageable = condition.getPageRequest();
    // Without a Pageable, no start, rows or sort is sent. Otherwise the start is the zero-based
    // offset, so page index 2 with size 10 starts at row 20 and asks for 10 rows.
    if (pageable != null) {
      //从0开始
      query.setStart(pageable.getOffset());
      query.setRows(pageable.getPageSize());

      //排序
      if (pageable.getSort() != null) {
        List<SolrQuery.SortClause> sortClauses = new ArrayList<>();
        // Orders become clauses in the order the Sort yields them, so the first order is the
        // primary sort key.
        for (Sort.Order order : pageable.getSort()) {
          SolrQuery.SortClause sortClause = new SolrQuery.SortClause(
              order.getProperty(),
              order.isAscending() ? SolrQuery.ORDER.asc : SolrQuery.ORDER.desc);
          sortClauses.add(sortClause);
        }

        query.setSorts(sortClauses);
      }
    }
  }

  /**
   * 添加自定义属性
   * @param condition
   * @param query
   */
  private void addCustomParams(QueryCondition condition,SolrQuery query){
    // Values are cast by their declared type, so an INT parameter holding anything but an Integer
    // fails with ClassCastException. STR values pass through escapeQueryChars, so a:b is sent as
    // a\:b, and entries of any other type are skipped.
    if (CollectionUtils.isNotEmpty(condition.getCustomParams())){
      for (CustomParam param : condition.getCustomParams()){
        if (CustomParam.CUS_TYPE.INT.equals(param.getType())){
          query.set(param.getName(),(int)param.getValue());
        }else if (CustomParam.CUS_TYPE.BOOL.equals(param.getType())){
          query.set(param.getName(),(boolean)param.getValue());
        }else if (CustomParam.CUS_TYPE.STR.equals(param.getType())){
          query.set(param.getName(), ClientUtils.escapeQueryChars((String)param.getValue()));
        }
      }
    }
  }

  /**
   * 分组
   * @param condition
   * @param query
   */
  private void addGroupParams(QueryCondition condition,SolrQuery query){
    if (condition != null && condition.getGroupParam() != null){
      GroupParam groupParam = condition.getGroupParam();
      // Grouping always sends group.field, group.query and group.limit, with the limit as text.
      // group.sort is added only when a sort is given, as the property plus the lower-case
      // direction, e.g. "price desc".
      query.setParam("group",true);

      query.setParam("group.field",new String[]{groupParam.getField()});
      query.setParam("group.query",new String[]{groupParam.getQuery()});
      query.setParam("group.limit",new String[]{groupParam.getLimitPerGroup() + ""});
      if (groupParam.getSort() != null){
        query.setParam("group.sort",
            new String[]{groupParam.getSort().getProperty() + " " + groupParam.getSort().getDirection().name().toLowerCase()});
      }
    }
  }
  public String getTenentIdFieldName() {
    return tenentIdFieldName;
  }

  public void setTenentIdFieldName(String tenentIdFieldName) {
    this.tenentIdFieldName = tenentIdFieldName;
  }
}
