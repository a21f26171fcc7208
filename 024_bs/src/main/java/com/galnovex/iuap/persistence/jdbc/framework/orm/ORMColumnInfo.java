/*
 * Plain mapping record for one column: the database column name, JDBC type code and type name, the
 * entity property name and type, and for extension columns a flag plus the table that holds them.
 * Persistence code reads getFieldName to fetch entity values and getColumnName to write SQL.
 */
package com.galnovex.iuap.persistence.jdbc.framework.orm;

/**
 * 一列的映射：列名、列的JDBC类型、属性名和属性类型；扩展列带其扩展表名.
 */
public class ORMColumnInfo {

    private String columnName;
    /**
     * Holds a java.sql.Types code.
     */
    private int columnType;
    private String columnTypeName;
    private String fieldName;
    private String fieldType;
    private boolean extColumn;
    private String dynamicTablename;

    public String getColumnName() { return columnName; }
    public void setColumnName(String columnName) { this.columnName = columnName; }
    public int getColumnType() { return columnType; }
    public void setColumnType(int columnType) { this.columnType = columnType; }
    public String getColumnTypeName() { return columnTypeName; }
    public void setColumnTypeName(String columnTypeName) { this.columnTypeName = columnTypeName; }
    public String getFieldName() { return fieldName; }
    public void setFieldName(String fieldName) { this.fieldName = fieldName; }
    public String getFieldType() { return fieldType; }
    public void setFieldType(String fieldType) { this.fieldType = fieldType; }
    public boolean isExtColumn() { return extColumn; }
    public void setExtColumn(boolean extColumn) { this.extColumn = extColumn; }
    public String getDynamicTablename() { return dynamicTablename; }
    public void setDynamicTablename(String dynamicTablename) { this.dynamicTablename = dynamicTablename; }

    @Override
    public String toString() {
        // Prints as "column:field", for example "USER_NAME:userName".
        return columnName + ":" + fieldName;
    }
}
