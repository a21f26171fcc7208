/*
 * Parses SQL with JSqlParser and returns its body only when it is a single PlainSelect, otherwise
 * null.
 */
package com.galnovex.iuap.mybatis.parser.impl;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OracleParser {

    // 用于记录日志
    private static final Logger logger = LoggerFactory.getLogger(OracleParser.class);

    // 传入要分析的sql; 返回select sql
    public PlainSelect parseSQL(String sql) {
        PlainSelect select = null;
        try {
            Statement statement = CCJSqlParserUtil.parse(sql);
            if (!(statement instanceof Select)) {
                // This exception is not caught below, so a non-select statement reaches the caller
                // instead of yielding null.
                throw new IllegalArgumentException("sql [" + sql + "] is not select sql,not parse!");
            }
            Select selectStatement = (Select) CCJSqlParserUtil.parse(sql);
            SelectBody selectBody = selectStatement.getSelectBody();
            // Other select bodies, such as set operations, leave select null.
            if (selectBody instanceof PlainSelect) {
                select = (PlainSelect) selectBody;
            }
        } catch (JSQLParserException e) {
            // Syntax errors are logged and yield null, which OracleDialect reports as
            // IllegalArgumentException.
            logger.error("Fail to parse sql " + sql, e);
        }
        return select;
    }

}
