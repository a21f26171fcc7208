/*
 * Static factories that build Criteriation query pieces for the Criteria API: exact matches,
 * trailing-wildcard matches, ranges, and AND/OR groups of other criteria. Range factories pass
 * BetweenExpression two bounds and an opening and closing bracket. In Solr range syntax a square
 * bracket includes its endpoint and a curly one excludes it, and an open end is written as *. Date
 * overloads format each Date with SolrDateFormatUtils and then build the same expressions as the
 * string versions.
 */
package com.galnovex.iuap.search.query.component;

import com.galnovex.iuap.search.query.pojo.BasicQueryParam;
import com.galnovex.iuap.search.query.pojo.BasicQueryParamCombin;
import com.galnovex.iuap.search.query.pojo.BetweenExpression;
import com.galnovex.iuap.search.query.pojo.Criteriation;
import com.galnovex.iuap.search.query.util.SolrDateFormatUtils;

import java.util.Date;

public class SolrRestrictions {
    public static Criteriation eq(String fieldName, String fieldValue) {
        return new BasicQueryParam(fieldName, fieldValue);
    }

    /**
     * Appends a trailing wildcard, so like("name", "ab") produces the value ab*, matching terms
     * that start with ab.
     */
    public static Criteriation like(String fieldName, String fieldValue) {
        return new BasicQueryParam(fieldName, fieldValue + "*");
    }

    /**
     * between excludes both ends, betweenEq includes both, betweenLE includes only the upper end
     * and betweenGE only the lower end.
     */
    public static Criteriation between(String fieldName, String fromFieldValue, String toFieldValue) {
        return new BetweenExpression(fieldName, fromFieldValue, toFieldValue, "{", "}");
    }

    public static Criteriation betweenEq(String fieldName, String fromFieldValue, String toFieldValue) {
        return new BetweenExpression(fieldName, fromFieldValue, toFieldValue, "[", "]");
    }

    public static Criteriation betweenLE(String fieldName, String fromFieldValue, String toFieldValue) {
        return new BetweenExpression(fieldName, fromFieldValue, toFieldValue, "{", "]");
    }

    public static Criteriation betweenGE(String fieldName, String fromFieldValue, String toFieldValue) {
        return new BetweenExpression(fieldName, fromFieldValue, toFieldValue, "[", "}");
    }

    /**
     * One-sided ranges fill the open end with *; gt("age", "5") passes bounds 5 and * with { and
     * ], so 5 itself is excluded, while ge uses [ to include it.
     */
    public static Criteriation gt(String fieldName, String fieldValue) {
        return new BetweenExpression(fieldName, fieldValue, "*", "{", "]");
    }

    public static Criteriation ge(String fieldName, String fieldValue) {
        return new BetweenExpression(fieldName, fieldValue, "*", "[", "]");
    }

    /**
     * Here * is the lower end, so the opening bracket doesn't matter; lt excludes the given value
     * with } and le includes it with ].
     */
    public static Criteriation lt(String fieldName, String fieldValue) {
        return new BetweenExpression(fieldName, "*", fieldValue, "[", "}");
    }

    public static Criteriation le(String fieldName, String fieldValue) {
        return new BetweenExpression(fieldName, "*", fieldValue, "[", "]");
    }

    /**
     * Each Date is formatted before use, and the same bracket choices as the string overloads are
     * kept below.
     */
    public static Criteriation eq(String fieldName, Date fieldValue) {
        return new BasicQueryParam(fieldName, SolrDateFormatUtils.formatDate(fieldValue));
    }

    public static Criteriation between(String fieldName, Date fromFieldValue, Date toFieldValue) {
        return new BetweenExpression(fieldName, SolrDateFormatUtils.formatDate(fromFieldValue), SolrDateFormatUtils.formatDate(toFieldValue), "{", "}");
    }

    public static Criteriation betweenEq(String fieldName, Date fromFieldValue, Date toFieldValue) {
        return new BetweenExpression(fieldName, SolrDateFormatUtils.formatDate(fromFieldValue), SolrDateFormatUtils.formatDate(toFieldValue), "[", "]");
    }

    public static Criteriation betweenLE(String fieldName, Date fromFieldValue, Date toFieldValue) {
        return new BetweenExpression(fieldName, SolrDateFormatUtils.formatDate(fromFieldValue), SolrDateFormatUtils.formatDate(toFieldValue), "{", "]");
    }

    public static Criteriation betweenGE(String fieldName, Date fromFieldValue, Date toFieldValue) {
        return new BetweenExpression(fieldName, SolrDateFormatUtils.formatDate(fromFieldValue), SolrDateFormatUtils.formatDate(toFieldValue), "[", "}");
    }

    public static Criteriation gt(String fieldName, Date fieldValue) {
        return new BetweenExpression(fieldName, SolrDateFormatUtils.formatDate(fieldValue), "*", "{", "]");
    }

    public static Criteriation ge(String fieldName, Date fieldValue) {
        return new BetweenExpression(fieldName, SolrDateFormatUtils.formatDate(fieldValue), "*", "[", "]");
    }

    public static Criteriation lt(String fieldName, Date fieldValue) {
        return new BetweenExpression(fieldName, "*", SolrDateFormatUtils.formatDate(fieldValue), "[", "}");
    }

    public static Criteriation le(String fieldName, Date fieldValue) {
        return new BetweenExpression(fieldName, "*", SolrDateFormatUtils.formatDate(fieldValue), "[", "]");
    }

    /**
     * Takes any number of criteria, including other groups, under OR; and below does the same
     * under AND, so nested boolean conditions can be built.
     */
    public static Criteriation or(Criteriation... basicQueryParams) {
        return new BasicQueryParamCombin(BasicQueryParamCombin.Nature.OR, basicQueryParams);
    }

    public static Criteriation and(Criteriation... basicQueryParams) {
        return new BasicQueryParamCombin(BasicQueryParamCombin.Nature.AND, basicQueryParams);
    }


}
