/*
 * Immutable pair of a field name and its column name, set once in the constructor and only read
 * afterwards.
 */
package com.galnovex.iuap.persistence.bs.cache.type;

/**
 * 应用缓存取数时的一列：属性名和列名.
 */
public class ColumnORMInfo {

    private final String fieldName;
    private final String columnName;

    public ColumnORMInfo(String fieldName, String columnName) {
        this.fieldName = fieldName;
        this.columnName = columnName;
    }

    public String getFieldName() { return fieldName; }
    public String getColumnName() { return columnName; }
}
