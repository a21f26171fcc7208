/*
 * Reads one column value by its java.sql.Types code. Character types and CLOB are read with
 * getString, so CLOB contents come back as a String. Every other type is read with getObject and
 * returned as the driver's object.
 */
package com.galnovex.iuap.persistence.jdbc.framework.processor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * 按列的JDBC类型读取结果集的值.
 */
public class ProcessorUtils {

    public static Object getColumnValue(int type, ResultSet rs, int index) throws SQLException {
        switch (type) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.CLOB:
                return rs.getString(index);
            default:
                return rs.getObject(index);
        }
    }
}
