/*
 * Returns the first column of the first row, or null when there is no row. Any further rows are
 * not read.
 */
package com.galnovex.iuap.persistence.jdbc.framework.processor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 取第一行第一列的值，无行时为null.
 */
public class ColumnProcessor extends BaseProcessor {

    @Override
    public Object processResultSet(ResultSet rs) throws SQLException {
        return rs.next() ? ProcessorUtils.getColumnValue(rs.getMetaData().getColumnType(1), rs, 1) : null;
    }
}
