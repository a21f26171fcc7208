/*
 * Mutable holder for what the persistence layer knows about one metadata-defined entity: its
 * namespace and metadata name, main table and primary-key column, an optional extension table with
 * its own key column name, column descriptors keyed by column name, one-to-many children,
 * reference and enum attributes, and caching settings. It has no behaviour beyond accessors. The
 * three map fields start as empty HashMaps, so readers get a non-null map until a setter stores
 * something else, and caching is off by default. Getters return the stored map objects themselves,
 * so callers can fill them in place.
 */
package com.galnovex.iuap.persistence.bs.jdbc.framework.type;

import com.galnovex.iuap.persistence.jdbc.framework.orm.ORMColumnInfo;
import com.galnovex.iuap.persistence.jdbc.framework.type.EntityType;
import com.galnovex.metadata.spi.Attribute;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 实体信息
 */
public class EntityInfo {
    /**
     * 元数据命名空间
     */
    private String namespace;
    /**
     * 元数据标识
     */
    private String metaDefineName;
    /**
     * 表名
     */
    private String tableName;
    /**
     * 主键字段信息
     */
    private ORMColumnInfo pkColumn;
    /**
     * 扩展主键字段名称
     */
    private String extPk;
    /**
     * 扩展表名
     */
    private String extTablename;
    /**
     * 字段信息:key字段名,value字段信息
     */
    private Map<String, ORMColumnInfo> columnInfoMap = new HashMap<>();
    /**
     * 一对多关系
     */
    private Map<String, EntityType> oneToManyMap = new HashMap<>();
    /**
     * 引用与枚举关系
     */
    private Map<String, Attribute> relationMap = new HashMap<>();
    /**
     * 实体是否启用缓存,默认不启用
     */
    private boolean cacheable;
    /**
     * 应用缓存实现类名称
     */
    private String appCacheImplClassName;

    /**
     * Leaves every string and the key column null, caching off and the maps empty, so the fields
     * must be filled through setters.
     */
    public EntityInfo() {}

    /**
     * Sets only the identity and table name; the key column, extension table and cache settings
     * stay unset, and the maps stay empty.
     */
    public EntityInfo(String namespace, String metaDefineName, String tableName) {
        this.namespace = namespace;
        this.metaDefineName = metaDefineName;
        this.tableName = tableName;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getMetaDefineName() {
        return metaDefineName;
    }

    public void setMetaDefineName(String metaDefineName) {
        this.metaDefineName = metaDefineName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public ORMColumnInfo getPkColumn() {
        return pkColumn;
    }

    public void setPkColumn(ORMColumnInfo pkColumn) {
        this.pkColumn = pkColumn;
    }

    public Map<String, ORMColumnInfo> getColumnInfoMap() {
        return columnInfoMap;
    }

    /**
     * Stores the given map reference instead of copying its entries, so later changes to the
     * passed map show through getColumnInfoMap.
     */
    public void setColumnInfoMap(Map<String, ORMColumnInfo> columnInfoMap) {
        this.columnInfoMap = columnInfoMap;
    }

    public Map<String, EntityType> getOneToManyMap() {
        return oneToManyMap;
    }

    public void setOneToManyMap(Map<String, EntityType> oneToManyMap) {
        this.oneToManyMap = oneToManyMap;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public Map<String, Attribute> getRelationMap() {
        return relationMap;
    }

    public void setRelationMap(Map<String, Attribute> relationMap) {
        this.relationMap = relationMap;
    }

    public String getExtPk() {
        return extPk;
    }

    public void setExtPk(String extPk) {
        this.extPk = extPk;
    }

    public String getExtTablename() {
        return extTablename;
    }

    public void setExtTablename(String extTablename) {
        this.extTablename = extTablename;
    }

    public String getAppCacheImplClassName() {
        return appCacheImplClassName;
    }

    public void setAppCacheImplClassName(String appCacheImplClassName) {
        this.appCacheImplClassName = appCacheImplClassName;
    }
}
