/*
 * These integration tests run against a live Solr and the Spring context. They index Product beans
 * under a tenant id unique to each run, query them with criteria, facets, highlighting and
 * grouping, then delete them and check the counts. A second test repeats add and delete through
 * repositories built from ZooKeeper. Further tests check that a CLOUD update message without
 * ZooKeeper hosts is rejected, and that the word analyzer returns the whole phrase plus its
 * tokens.
 */
package com.galnovex.iuap.search;

import static com.galnovex.iuap.search.query.component.SolrRestrictions.*;
import static org.junit.Assert.*;

import com.galnovex.iuap.search.index.WordAnalyzer;
import com.galnovex.iuap.search.msg.MessageConsumer;
import com.galnovex.iuap.search.processor.SearchClient;
import com.galnovex.iuap.search.processor.SearchRepository;
import com.galnovex.iuap.search.query.component.Criteria;
import com.galnovex.iuap.search.query.exception.SearchException;
import com.galnovex.iuap.search.query.pojo.FacetNumRangeParam;
import com.galnovex.iuap.search.query.pojo.FacetParam;
import com.galnovex.iuap.search.query.pojo.GroupParam;
import com.galnovex.iuap.search.query.pojo.HighlightParam;
import com.galnovex.iuap.search.query.pojo.SearchResult;

import java.util.Arrays;
import java.util.List;

import org.apache.solr.client.solrj.response.RangeFacet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The search jobs against the running Solr (scripts/stubs.sh), through the program's wiring.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class SearchJobsTest {

    @Autowired
    private SearchRepository searchRepository;

    @Autowired
    private SearchClient searchClient;

    @Autowired
    private MessageConsumer messageConsumer;

    @Value("${solr.zkHost}")
    private String zkHost;

    @Test
    public void indexSearchAndDelete() throws Exception {
        // The nanoTime-based tenant keeps this run's documents apart from earlier runs, so the
        // tenant query counts only the two products added here.
        String tenant = "t" + System.nanoTime();
        searchRepository.addBean(Arrays.asList(
                new Product(tenant, tenant + "-1", "Red apple juice", "drink", 3.5),
                new Product(tenant, tenant + "-2", "Green apple pie", "food", 12.0)));

        // Both products match. "Red apple juice" at 3.5 passes the price-below-5 branch, "Green
        // apple pie" at 12.0 passes the above-10 branch, and both lie inside the 1 to 20 filter.
        // The page holds one document, the priciest under the descending sort.
        Criteria criteria = searchRepository.createCriteria(Product.class)
                .addQuery(eq("tenentid", tenant))
                .addQuery(and(like("name", "appl"), or(gt("price", "10"), lt("price", "5"))))
                .addFilterQuery(between("price", "1", "20"))
                .addPageParam(new PageRequest(0, 1, new Sort(Sort.Direction.DESC, "price")));
        Page<Product> page = criteria.page();
        // The total counts all 2 matches even though the page size is 1, and the single returned
        // document is the 12.0 pie.
        assertEquals(2, page.getTotalElements());
        assertEquals("Green apple pie", page.getContent().get(0).getName());

        FacetParam facet = new FacetParam();
        facet.addField("category");
        // The range 0 to 20 in steps of 10 gives two buckets. 3.5 falls in the first and 12.0 in
        // the second, hence a count of one each below.
        facet.addNumricRange(new FacetNumRangeParam("price", 0, 20, 10));
        SearchResult result = criteria.addFacetParam(facet)
                .addHighlightParam(new HighlightParam().setHlFields("name").setHlPrefix("<b>").setHlPost("</b>"))
                .addGroupParam(new GroupParam().setField("category")).search();
        // The matched documents have two distinct category values, drink and food.
        assertEquals(2, result.getFacetFields().get(0).getValueCount());
        List<RangeFacet.Count> ranges = result.getFacetRanges().get(0).getCounts();
        assertEquals(1, ranges.get(0).getCount());
        assertEquals(1, ranges.get(1).getCount());
        // The highlight map is keyed by document id, and the matched word in the name is wrapped
        // in the configured <b> tags.
        assertEquals("Green <b>apple</b> pie", result.getHighlightMap().get(tenant + "-2").get("name").get(0));
        assertEquals(tenant + "-2", result.getGroupResults().get("food").get(0).get("id"));

        // Deleting one product leaves only the pie under this tenant, which the count read right
        // after confirms.
        searchRepository.deleteById(tenant + "-1");
        assertEquals(1, searchRepository.createCriteria(Product.class).addQuery(eq("tenentid", tenant)).page().getTotalElements());
    }

    @Test
    public void cloudClientIndexesAndDeletes() throws Exception {
        String tenant = "c" + System.nanoTime();
        // This repository reaches collection1 through the ZooKeeper address taken from
        // solr.zkHost, not through the autowired repository.
        SearchRepository cloud = searchClient.createCloudSearchClient(zkHost, "collection1");
        cloud.addBean(new Product(tenant, tenant + "-1", "Blue plum", "fruit", 2.0));
        assertEquals(1, cloud.createCriteria(Product.class).addQuery(eq("tenentid", tenant)).page().getTotalElements());
        cloud.deleteById(tenant + "-1");
        assertEquals(0, cloud.createCriteria(Product.class).addQuery(eq("tenentid", tenant)).page().getTotalElements());
        // a host list, without chroot, reaches the same collection
        SearchRepository byHostList = searchClient.createCloudSearchClient(Arrays.asList(zkHost), "collection1");
        // The expected 0 holds because the plum was already deleted through the first cloud
        // repository.
        assertEquals(0, byHostList.createCriteria(Product.class).addQuery(eq("tenentid", tenant)).page().getTotalElements());
    }

    @Test(expected = SearchException.class)
    public void cloudMessageWithoutZkHostIsRejected() throws Exception {
        // The JSON names CLOUD but has no zkHosts, so onMessage must throw SearchException for the
        // test to pass.
        messageConsumer.onMessage("{\"serverType\":\"CLOUD\",\"op\":\"ADD\",\"collection\":\"collection1\"}");
    }

    @Test
    public void analysisSplitsChineseIntoIkTokens() {
        // The first term is the whole input and the tokens follow it; the check uses containsAll,
        // so the order of the tokens is not asserted.
        List<String> terms = WordAnalyzer.analysis("中文分词的例子");
        assertEquals("中文分词的例子", terms.get(0));
        assertTrue(terms.containsAll(Arrays.asList("中文", "分词", "例子")));
    }
}
