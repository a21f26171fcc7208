/*
 * Collects, for one referenced id, the field values to write back. Both addRef forms write into
 * the same map, so a later value for a field replaces an earlier one.
 */
package com.galnovex.iuap.persistence.bs.jdbc.framework.type;

import java.util.HashMap;
import java.util.Map;

/**
 * 一条数据的引用结果：被引用数据的id，及要回填的字段名和值.
 */
public class QuoteResult {

    private Object id;
    private Map<String, Object> resultMap = new HashMap<>();

    public void addRef(String fieldToSet, Object value) {
        resultMap.put(fieldToSet, value);
    }

    public void addRef(Map<String, Object> refMap) {
        // A null map is ignored instead of causing an exception.
        if (refMap != null) {
            resultMap.putAll(refMap);
        }
    }

    public Object getId() { return id; }
    public void setId(Object id) { this.id = id; }
    public Map<String, Object> getResultMap() { return resultMap; }
}
