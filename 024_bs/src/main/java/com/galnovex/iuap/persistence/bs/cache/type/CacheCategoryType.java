/*
 * Mutable holder for a cache category: its quote type, table name, class, enum class id, the
 * reference fields with their quote queries, and lists of parent ids and reference ids. The
 * collections start non-null, and the add methods append to whichever collection is currently
 * stored.
 */
package com.galnovex.iuap.persistence.bs.cache.type;

import com.galnovex.iuap.persistence.bs.jdbc.framework.QuoteType;
import com.galnovex.iuap.persistence.bs.jdbc.framework.type.QuoteQueryType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheCategoryType {

    private QuoteType quoteType;


    /**
     * Keyed by the refEnum passed to addRefValue; adding the same key again replaces its
     * QuoteQueryType.
     */
    private Map<String,QuoteQueryType> refFieldNameMap = new HashMap<>();
    private String enumClzId;
    private String tableName;
    private Class clz;
    /**
     * Keeps insertion order and duplicates; addParentId appends to it.
     */
    private List<String> parentIdList = new ArrayList<String>();
    private List<String> refIdList = new ArrayList<String>();

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<String> getRefIdList() {
        return refIdList;
    }

    /**
     * Stores the given list itself, so later addRefId calls modify the caller's list; passing null
     * makes addRefId throw NullPointerException.
     */
    public void setRefIdList(List<String> refIdList) {
        this.refIdList = refIdList;
    }

    public void addRefId(String refId) {
         refIdList.add(refId);
    }

    public Class getClz() {
        return clz;
    }

    public void setClz(Class clz) {
        this.clz = clz;
    }

    public void addRefValue(String refEnum,QuoteQueryType quoteQueryType) {
         refFieldNameMap.put(refEnum,quoteQueryType);
    }

    public List<String> getParentIdList() {
        return parentIdList;
    }

    public void setParentIdList(List<String> parentIdList) {
        this.parentIdList = parentIdList;
    }
    public void addParentId(String parentId) {
         parentIdList.add(parentId);
    }

    public Map<String, QuoteQueryType> getRefFieldNameMap() {
        return refFieldNameMap;
    }

    public void setRefFieldNameMap(Map<String, QuoteQueryType> refFieldNameMap) {
        this.refFieldNameMap = refFieldNameMap;
    }

    public String getEnumClzId() {
        return enumClzId;
    }

    public void setEnumClzId(String enumClzId) {
        this.enumClzId = enumClzId;
    }

    public QuoteType getQuoteType() {
        return quoteType;
    }

    public void setQuoteType(QuoteType quoteType) {
        this.quoteType = quoteType;
    }

    /**
     * Omits quoteType and enumClzId.
     */
    @Override
    public String toString() {
        return "CacheCategoryType{" +
            "refFieldNameMap=" + refFieldNameMap +
            ", tableName='" + tableName + '\'' +
            ", clz=" + clz +
            ", parentIdList=" + parentIdList +
            ", refIdList=" + refIdList +
            '}';
    }

}
