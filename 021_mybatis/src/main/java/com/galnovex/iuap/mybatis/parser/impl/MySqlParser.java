/*
 * Parses SQL with Druid's MySQL parser and returns the query block of the first SELECT statement,
 * skipping any statements before it.
 */
package com.galnovex.iuap.mybatis.parser.impl;

import com.alibaba.druid.sql.ast.SQLStatement;
import com.alibaba.druid.sql.ast.statement.SQLSelect;
import com.alibaba.druid.sql.ast.statement.SQLSelectStatement;
import com.alibaba.druid.sql.dialect.mysql.ast.statement.MySqlSelectQueryBlock;
import com.alibaba.druid.sql.parser.SQLParserUtils;
import com.alibaba.druid.sql.parser.SQLStatementParser;
import com.galnovex.iuap.mybatis.parser.SqlParser;

import java.util.List;

public class MySqlParser  implements SqlParser {

    public MySqlSelectQueryBlock parseSQL(String sql) {

        SQLStatementParser parser = SQLParserUtils.createSQLStatementParser(sql, "mysql");

        List<SQLStatement> statementList = parser.parseStatementList();

        for (SQLStatement stmt : statementList) {
            if(stmt instanceof SQLSelectStatement) {
                SQLSelectStatement sstmt = (SQLSelectStatement)stmt;
                SQLSelect sqlselect = sstmt.getSelect();
                // If that first select's query is not a single MySqlSelectQueryBlock, null is
                // returned without looking at later statements.
                if(!(sqlselect.getQuery() instanceof MySqlSelectQueryBlock)) {
                    return null;
                }
                MySqlSelectQueryBlock query = (MySqlSelectQueryBlock)sqlselect.getQuery();
                return query;
            }
        }
        // Also null when no statement is a select; MySQLDialect turns null into
        // IllegalArgumentException.
        return null;
    }
}
