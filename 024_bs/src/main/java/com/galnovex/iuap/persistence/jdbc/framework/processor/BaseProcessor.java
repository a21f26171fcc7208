/*
 * Adapter base for result-set processors. handleResultSet forwards straight to processResultSet,
 * which each subclass implements to build its result.
 */
package com.galnovex.iuap.persistence.jdbc.framework.processor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 处理器的基类：子类只实现processResultSet.
 */
public abstract class BaseProcessor implements ResultSetProcessor {

    @Override
    public Object handleResultSet(ResultSet rs) throws SQLException {
        return processResultSet(rs);
    }

    public abstract Object processResultSet(ResultSet rs) throws SQLException;
}
