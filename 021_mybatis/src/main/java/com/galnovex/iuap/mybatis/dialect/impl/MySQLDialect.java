/*
 * Produces MySQL paging and count SQL from a select that Druid parses into a query block cached
 * per thread. getLimitString sets ORDER BY from the page sort on that block and appends LIMIT
 * offset,size. getCountString counts grouped or distinct queries through a subquery, and other
 * queries over FROM and WHERE. Both use the cached block whatever sql they get, so clean() must
 * run before another statement is handled on the same thread.
 */
package com.galnovex.iuap.mybatis.dialect.impl;

import com.alibaba.druid.sql.SQLUtils;
import com.alibaba.druid.sql.ast.SQLOrderBy;
import com.alibaba.druid.sql.ast.SQLOrderingSpecification;
import com.alibaba.druid.sql.ast.expr.SQLIdentifierExpr;
import com.alibaba.druid.sql.dialect.mysql.ast.statement.MySqlSelectQueryBlock;
import com.galnovex.iuap.mybatis.dialect.Dialect;
import com.galnovex.iuap.mybatis.parser.impl.MySqlParser;

import java.util.Iterator;
import java.util.regex.Pattern;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

public class MySQLDialect  implements Dialect {

    /**
     * Set on the first getQueryBlock call in a thread and cleared only by clean().
     */
    private static final ThreadLocal<MySqlSelectQueryBlock> queryBlockContext = new ThreadLocal<>();
    /**
     * Accepts dot-separated parts, each a plain identifier or a backtick- or double-quoted name;
     * t.user_name matches, while name desc fails on the space.
     */
    private static final Pattern SORT_PROPERTY_PATTERN = Pattern.compile(
            "(?:[\\p{L}_][\\p{L}\\p{N}_$#]*|`[^`]+`|\"[^\"]+\")(?:\\.(?:[\\p{L}_][\\p{L}\\p{N}_$#]*|`[^`]+`|\"[^\"]+\"))*");
    private MySqlParser sqlParser = new MySqlParser();

    private static String checkSortProperty(String property) {
        if (property == null || !SORT_PROPERTY_PATTERN.matcher(property).matches()) {
            throw new IllegalArgumentException("sort property is illegal! property is --- " + property);
        }
        return property;
    }

    public String getLimitString(String sql, PageRequest pageRequest) {

        MySqlSelectQueryBlock queryBlock = getQueryBlock(sql);
        if (pageRequest.getSort() != null && pageRequest.getSort().iterator().hasNext()) {
            SQLOrderBy orderBy = new SQLOrderBy();
            Iterator<Sort.Order> orderIterator = pageRequest.getSort().iterator();
            while (orderIterator.hasNext()) {
                Sort.Order order = orderIterator.next();
                SQLIdentifierExpr identifierExpr = new SQLIdentifierExpr();
                // A rejected property throws before setOrderBy, so the cached block keeps its old
                // ordering.
                identifierExpr.setName(checkSortProperty(order.getProperty()));
                // ASC and DESC are mapped to Druid's ordering enum by name.
                orderBy.addItem(identifierExpr, SQLOrderingSpecification.valueOf(order.getDirection().name()));
            }
            queryBlock.setOrderBy(orderBy);
        }
        StringBuilder stringBuilder = new StringBuilder(queryBlock.getParent().toString());
        // A request with offset 20 and page size 10 yields " limit 20,10".
        stringBuilder.append(" limit ").append(pageRequest.getOffset()).append(",").append(pageRequest.getPageSize());
        return stringBuilder.toString();
    }

    public boolean supportsLimit() {
        return true;
    }

    /**
     * 获取统计汇总sql
     * @param querySqlString
     * @return
     */
    public String getCountString(String querySqlString) {

        MySqlSelectQueryBlock queryBlock = getQueryBlock(querySqlString);
        // Queries with GROUP BY or any non-zero distinct option are wrapped so that each result
        // row counts once.
        if (queryBlock.getGroupBy() != null || queryBlock.getDistionOption() != 0) {
            return "select count(*) from (" + queryBlock.getParent().toString() + ") count_tmp";
        }
        // For plain queries only FROM and WHERE are kept; selected columns and ordering are not
        // needed to count rows.
        StringBuilder builder = new StringBuilder("select count(*) from ");
        builder.append(SQLUtils.toSQLString(queryBlock.getFrom()));
        if (queryBlock.getWhere() != null) {
            builder.append(" where ").append(SQLUtils.toSQLString(queryBlock.getWhere()));
        }
        return builder.toString();
    }

    /**
     * Parses only when the thread has no cached block; a null parse result throws and caches
     * nothing.
     */
    private MySqlSelectQueryBlock getQueryBlock(String querySqlString) {
        MySqlSelectQueryBlock queryBlock = queryBlockContext.get();
        if (queryBlock == null) {
            queryBlock = sqlParser.parseSQL(querySqlString);
            if (queryBlock == null) {
                throw new IllegalArgumentException("sql is illegal! sql is --- " + querySqlString);
            }
            queryBlockContext.set(queryBlock);
        }
        return queryBlock;
    }

    @Override
    public void clean() {
        queryBlockContext.remove();
    }
}
