/*
 * Caches, per thread, entity info, ORM column info and foreign-key column mappings gathered while
 * parsing metadata. Each thread lazily gets its own ORMColumnCache through the ThreadLocal. Column
 * entries are split into "ext" maps when their dynamic table name is non-empty, and into "origin"
 * maps otherwise, both flat and grouped by table. cleanContext discards the whole cache for the
 * current thread. On pooled threads it must run between units of work, or entries carry over into
 * later work.
 */
package com.galnovex.iuap.persistence.bs.jdbc.framework;

import com.galnovex.iuap.persistence.bs.jdbc.framework.type.EntityInfo;
import com.galnovex.iuap.persistence.jdbc.framework.orm.ORMColumnInfo;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 持久化上下文
 * <p>
 * <p>
 * 包括解析过程中各种需要缓存的对象
 * </p>
 */
public class PersistenceContext {

    /**
     * initialValue runs on a thread's first get() and again after cleanContext, so get() never
     * returns null.
     */
    private static final ThreadLocal<ORMColumnCache> context = new ThreadLocal<ORMColumnCache>() {
        @Override
        protected ORMColumnCache initialValue() {
            return new ORMColumnCache();
        }
    };


    /**
     * Adding under an existing key replaces the earlier EntityInfo.
     */
    public static void addEntityInfo(String key, EntityInfo entityInfo) {
        context.get().entityInfoMap.put(key, entityInfo);
    }

    public static EntityInfo getEntityInfo(String key) {
        return context.get().entityInfoMap.get(key);
    }


    /**
     * 获取实体信息缓存
     *
     * @return
     */
    static Map<String, EntityInfo> getEntityInfoMap() {
        // Returns the live map rather than a copy, so changes made by the caller show up in the
        // cache.
        return context.get().entityInfoMap;
    }

    /**
     * 初始的ORMColumn列和ORMColumn属性映射集合
     *
     * @return
     */
    static Map<String, ORMColumnInfo> getOriginColumnMap() {
        return context.get().originORMColumnMap;
    }

    /**
     * 扩展的ORMColumn列和ORMColumn属性映射集合
     *
     * @return
     */
    static Map<String, ORMColumnInfo> getExtColumnMap() {
        return context.get().extORMColumnMap;
    }

    /**
     * 初始的ORMColumn列和ORMColumn属性分类映射集合
     *
     * @return
     */
    static Map<String, Map<String, ORMColumnInfo>> getOriginTypeColumnMap() {
        return context.get().originTypeOrmColumnInfoMap;
    }

    /**
     * 扩展的ORMColumn列和ORMColumn属性分类映射
     *
     * @return
     */
    static Map<String, Map<String, ORMColumnInfo>> getExtTypeColumnMap() {
        return context.get().extTypeOrmColumnInfoMap;
    }


    /**
     * 添加ORMColumn列和ORMColumn属性映射
     *
     * @param ormColumnInfoMap ORMColumc集合
     */
    static void addColumnCache(Map<String, ORMColumnInfo> ormColumnInfoMap) {
        // Each entry is routed on its own: a non-null, non-empty dynamic table name sends it to
        // the ext map, and a null or empty one sends it to the origin map. A null value in the
        // input map throws NullPointerException here.
        ORMColumnCache ormColumnCache = context.get();
        for (Map.Entry<String, ORMColumnInfo> childEntry : ormColumnInfoMap.entrySet()) {
            if (StringUtils.isNotEmpty(childEntry.getValue().getDynamicTablename())) {
                ormColumnCache.extORMColumnMap.put(childEntry.getKey(), childEntry.getValue());
            } else {
                ormColumnCache.originORMColumnMap.put(childEntry.getKey(), childEntry.getValue());
            }
        }
    }

    /**
     * 添加ORMColumn列和ORMColumn属性分类映射（分为基础元素和扩展元素,使用其数据库实体名称)
     *
     * @param typeORMColumnMap Map of ORMColumc
     *                         Key TableName
     */
    static void addTypeORMColumnInfo(Map<String, Map<String, ORMColumnInfo>> typeORMColumnMap) {
        ORMColumnCache ormColumnCache = context.get();
        // The outer key is the table-level grouping key and the inner map holds its columns.
        // Because routing is per column, one table key can appear in both the origin and the ext
        // grouped maps, each holding a different subset of columns.
        for (Map.Entry<String, Map<String, ORMColumnInfo>> entry : typeORMColumnMap.entrySet()) {
            for (Map.Entry<String, ORMColumnInfo> childEntry : entry.getValue().entrySet()) {
                Map<String, Map<String, ORMColumnInfo>> ormMap;
                if (StringUtils.isNotEmpty(childEntry.getValue().getDynamicTablename())) {
                    ormMap = ormColumnCache.extTypeOrmColumnInfoMap;
                } else {
                    ormMap = ormColumnCache.originTypeOrmColumnInfoMap;
                }
                addColumnInfoMap(ormMap, entry, childEntry);
            }
        }
    }

    /**
     * putAll replaces the whole inner map for a parent key that is already present, rather than
     * merging its columns.
     */
    static void addFKMaping(Map<String, Map<String, ORMColumnInfo>> fkMap) {
        context.get().fkMap.putAll(fkMap);
    }

    static ORMColumnInfo getFKColumn(String parentNamespace, String parentName, String childName) {
        // The key is parentNamespace and parentName joined with no separator, for example "ns"
        // plus "Order" gives "nsOrder", so addFKMaping must use keys built the same way; an
        // unknown parent yields null.
        Map<String, ORMColumnInfo> fkMap = context.get().fkMap.get(parentNamespace + parentName);
        return fkMap == null ? null : fkMap.get(childName);
    }

    private static void addColumnInfoMap(Map<String, Map<String, ORMColumnInfo>> ormMap,
            Map.Entry<String, Map<String, ORMColumnInfo>> entry, Map.Entry<String, ORMColumnInfo> childEntry) {
        // The inner map for a table is created the first time one of its columns arrives, and
        // later columns with the same key overwrite earlier ones.
        Map<String, ORMColumnInfo> ormColumnInfoMap = ormMap.get(entry.getKey());
        if (ormColumnInfoMap == null) {
            ormColumnInfoMap = new HashMap<String, ORMColumnInfo>();
            ormMap.put(entry.getKey(), ormColumnInfoMap);
        }
        ormColumnInfoMap.put(childEntry.getKey(), childEntry.getValue());
    }

    /**
     * 清理缓存
     */
    public static void cleanContext() {
        // Removing the value, rather than clearing the maps, makes the next access on this thread
        // build a fresh empty cache through initialValue.
        context.remove();
    }

    /**
     * ormMap分类缓存实体封装
     *
     */
    static class ORMColumnCache {
        /**
         * Flat column maps, split by dynamic table name as in addColumnCache.
         */
        Map<String, ORMColumnInfo> originORMColumnMap;
        Map<String, ORMColumnInfo> extORMColumnMap;

        /**
         * The same split, but grouped by the outer table key given to addTypeORMColumnInfo.
         */
        Map<String, Map<String, ORMColumnInfo>> originTypeOrmColumnInfoMap;
        Map<String, Map<String, ORMColumnInfo>> extTypeOrmColumnInfoMap;

        Map<String, EntityInfo> entityInfoMap;

        /**
         * Keyed by parent namespace plus parent name, then by child name, as read by getFKColumn.
         */
        Map<String, Map<String, ORMColumnInfo>> fkMap;

        ORMColumnCache() {
            originORMColumnMap = new HashMap<String, ORMColumnInfo>();
            extORMColumnMap = new HashMap<String, ORMColumnInfo>();
            originTypeOrmColumnInfoMap = new HashMap<String, Map<String, ORMColumnInfo>>();
            extTypeOrmColumnInfoMap = new HashMap<String, Map<String, ORMColumnInfo>>();
            entityInfoMap = new HashMap<String, EntityInfo>();
            fkMap = new HashMap<String, Map<String, ORMColumnInfo>>();
        }
    }

}
