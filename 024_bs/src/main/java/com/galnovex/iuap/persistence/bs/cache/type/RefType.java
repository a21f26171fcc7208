/*
 * Mutable bean of four values with a no-arg constructor and setters, so JSON can be mapped back
 * into it. getPropery offers name-based access for callers that hold the property name as a
 * string.
 */
package com.galnovex.iuap.persistence.bs.cache.type;

/**
 * 参照/枚举的缓存值：id、pid、code、name，以JSON存入Redis.
 */
public class RefType {

    private Object id;
    private Object pid;
    private Object code;
    private Object name;

    public RefType() {
    }

    public RefType(Object id, Object pid, Object code, Object name) {
        this.id = id;
        this.pid = pid;
        this.code = code;
        this.name = name;
    }

    /** 按属性名(id/pid/code/name)取值 */
    public Object getPropery(String property) {
        // Matching is exact and case-sensitive; any other name, such as "ID", returns null, the
        // same as an unset field.
        if ("id".equals(property)) return id;
        if ("pid".equals(property)) return pid;
        if ("code".equals(property)) return code;
        return "name".equals(property) ? name : null;
    }

    public Object getId() { return id; }
    public void setId(Object id) { this.id = id; }
    public Object getPid() { return pid; }
    public void setPid(Object pid) { this.pid = pid; }
    public Object getCode() { return code; }
    public void setCode(Object code) { this.code = code; }
    public Object getName() { return name; }
    public void setName(Object name) { this.name = name; }
}
