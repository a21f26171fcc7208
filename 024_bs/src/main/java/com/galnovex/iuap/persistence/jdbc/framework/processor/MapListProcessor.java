/*
 * Turns each row into a HashMap from column label to value and returns the maps in row order. An
 * empty result gives an empty list.
 */
package com.galnovex.iuap.persistence.jdbc.framework.processor;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每一行转为 列标签 -> 值 的Map.
 */
public class MapListProcessor extends BaseProcessor {

    @Override
    public Object processResultSet(ResultSet rs) throws SQLException {
        List<Map<String, Object>> list = new ArrayList<>();
        // The metadata is read once, before the loop.
        ResultSetMetaData md = rs.getMetaData();
        while (rs.next()) {
            Map<String, Object> map = new HashMap<>();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                // Keys use the column label, which is the alias when one is given. When two
                // columns share a label, the later one overwrites the earlier in that row's map.
                map.put(md.getColumnLabel(i), ProcessorUtils.getColumnValue(md.getColumnType(i), rs, i));
            }
            list.add(map);
        }
        return list;
    }
}
