/*
 * Collects the first column of every row into a list, reading text types as strings. An empty
 * result gives an empty list, and other columns are ignored.
 */
package com.galnovex.iuap.persistence.jdbc.framework.processor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 取每一行第一列的值.
 */
public class ColumnListProcessor extends BaseProcessor {

    @Override
    public Object processResultSet(ResultSet rs) throws SQLException {
        List<Object> list = new ArrayList<>();
        while (rs.next()) {
            list.add(ProcessorUtils.getColumnValue(rs.getMetaData().getColumnType(1), rs, 1));
        }
        return list;
    }
}
