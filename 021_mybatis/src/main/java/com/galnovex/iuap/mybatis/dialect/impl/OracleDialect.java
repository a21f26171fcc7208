/*
 * Produces Oracle paging and count SQL from a select that JSqlParser turns into a PlainSelect
 * cached per thread. getLimitString rewrites ORDER BY from the page sort and then wraps the query
 * in two ROWNUM filters. getCountString wraps grouped or distinct queries, and otherwise counts
 * over the FROM item, its joins and WHERE. Every method reads the thread's cached select
 * regardless of the sql passed, so clean() must run before another statement is processed on that
 * thread.
 */
package com.galnovex.iuap.mybatis.dialect.impl;

import com.galnovex.iuap.mybatis.dialect.Dialect;
import com.galnovex.iuap.mybatis.parser.impl.OracleParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

public class OracleDialect implements Dialect {

    /**
     * Per-thread parsed select, filled by getQueryBlock and removed by clean().
     */
    private static final ThreadLocal<PlainSelect> queryBlockContext = new ThreadLocal<>();
    /**
     * Same property rule as MySQLDialect: dotted parts that are plain identifiers or quoted names.
     */
    private static final Pattern SORT_PROPERTY_PATTERN = Pattern.compile(
            "(?:[\\p{L}_][\\p{L}\\p{N}_$#]*|`[^`]+`|\"[^\"]+\")(?:\\.(?:[\\p{L}_][\\p{L}\\p{N}_$#]*|`[^`]+`|\"[^\"]+\"))*");
    private OracleParser sqlParser = new OracleParser();

    private static String checkSortProperty(String property) {
        if (property == null || !SORT_PROPERTY_PATTERN.matcher(property).matches()) {
            throw new IllegalArgumentException("sort property is illegal! property is --- " + property);
        }
        return property;
    }


    @Override
    public boolean supportsLimit() {
        return true;
    }

    @Override
    public String getLimitString(String sql, PageRequest pageRequest) {
        PlainSelect queryBlock = getQueryBlock(sql);
        if (pageRequest.getSort() != null) {
            List<OrderByElement> orderByElementList = new ArrayList<>();
            Iterator<Sort.Order> orderIterator = pageRequest.getSort().iterator();
            while (orderIterator.hasNext()) {
                Sort.Order order = orderIterator.next();
                OrderByElement orderBy = new OrderByElement();
                // An unmatched property throws here, before the cached select's ordering is
                // touched.
                Expression identifierExpr =  new Column(checkSortProperty(order.getProperty()));

                orderBy.setExpression(identifierExpr);
                // Only DESC sorts descending; any other direction is rendered ascending.
                orderBy.setAsc(!Sort.Direction.DESC.equals(order.getDirection()));

                orderByElementList.add(orderBy);
            }
            // Replaces any ORDER BY the query already had, unless the sort has no orders.
            if (!orderByElementList.isEmpty()) {
                queryBlock.setOrderByElements(orderByElementList);
            }
        }
        StringBuffer pagingSelect = getPageSQL(sql, pageRequest, queryBlock);
        return pagingSelect.toString();
    }

    protected StringBuffer getPageSQL(String sql, PageRequest pageRequest, PlainSelect queryBlock) {
        // The sql text serves only to size the buffer; the query text comes from the possibly
        // reordered queryBlock.
        StringBuffer pagingSelect = new StringBuffer(sql.length()+100);
        pagingSelect.append("select * from ( select row_.*, rownum rownum_ from ( ");
        pagingSelect.append(queryBlock.toString());
        // With offset 20 and page size 10 this gives rownum <= 30 inside and rownum_ > 20 outside,
        // keeping rows 21 to 30; the inner ROWNUM is taken over the already ordered subquery, so
        // the page follows the sort.
        pagingSelect.append(" ) row_ where rownum <= " +
                (pageRequest.getOffset() + pageRequest.getPageSize())+
                ") where rownum_ > "+
                (pageRequest.getOffset()));
        return pagingSelect;
    }

    @Override
    public String getCountString(String sql) {
        StringBuilder builder = new StringBuilder("select count(1) from ");
        PlainSelect plainSelect = getQueryBlock(sql);
        // A grouped or distinct query is counted by its rows, as in MySQLDialect.
        if (plainSelect.getGroupBy() != null || plainSelect.getDistinct() != null) {
            return "select count(1) from (" + plainSelect + ")";
        }
        // Without joins the text is just the first FROM item; each join is appended with its own
        // toString.
        builder.append(plainSelect.getFromItem());
        if (CollectionUtils.isNotEmpty(plainSelect.getJoins())) {
            builder.append(" ");
            for (Join join : plainSelect.getJoins()) {
                builder.append( join.toString()).append(" ");
            }
        }
        if (plainSelect.getWhere() != null) {
            builder.append(" where ").append(plainSelect.getWhere());
        }
        return builder.toString();
    }

    @Override
    public void clean() {
        queryBlockContext.remove();
    }

    /**
     * Parses only when nothing is cached; a null from OracleParser, from a parse failure or a
     * non-plain select, throws IllegalArgumentException.
     */
    private PlainSelect getQueryBlock(String querySqlString) {
        PlainSelect queryBlock = queryBlockContext.get();
        if (queryBlock == null) {
            queryBlock = sqlParser.parseSQL(querySqlString);
            if (queryBlock == null) {
                throw new IllegalArgumentException("sql is illegal! sql is --- " + querySqlString);
            }
            queryBlockContext.set(queryBlock);
        }
        return queryBlock;
    }
}
