/*
 * Immutable pair of a table name and a class name, fixed at construction and exposed through
 * getters only.
 */
package com.galnovex.iuap.persistence.bs.cache.type;

/**
 * 应用缓存取数时的表：表名和实体类名.
 */
public class TableORMInfo {

    private final String tableName;
    private final String className;

    public TableORMInfo(String tableName, String className) {
        this.tableName = tableName;
        this.className = className;
    }

    public String getTableName() { return tableName; }
    public String getClassName() { return className; }
}
