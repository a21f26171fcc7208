/*
 * Strategy that turns a whole ResultSet into one result object, such as a list, a single value or
 * entities.
 */
package com.galnovex.iuap.persistence.jdbc.framework.processor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 把结果集转换为结果对象.
 */
public interface ResultSetProcessor {

    Object handleResultSet(ResultSet rs) throws SQLException;
}
