/*
 * Base class for entities described by metadata. A subclass constructor sets the namespace and the
 * meta definition name. getAttribute and setAttribute send each name to a bean property when
 * FastBeanHelper finds one on the runtime class, and to the attributes map otherwise. A subclass
 * field therefore shadows any map entry with the same name. Names with no field, such as
 * extension-table columns, exist only in the map. toString prints namespace.name followed by the
 * map, not the bean properties.
 */
package com.galnovex.iuap.persistence.vo;

import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 元数据实体的基类.
 * <p>
 * 子类在构造方法中给出命名空间和元数据定义名，属性以bean属性存取；没有bean属性的字段（动态实体、扩展表字段）存在属性表中.
 * </p>
 */
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String namespace;
    private String metaDefinedName;
    private int status;
    private String[] changedPropertyNames;
    /**
     * Starts as an empty map, so getAttribute on a name that has never been set returns null.
     * setAttributes replaces the map itself rather than merging into it.
     */
    private Map<String, Object> attributes = new HashMap<>();

    public Object getAttribute(String name) {
        // The check uses getClass(), so it sees the properties of the concrete subclass. For
        // example, Customer's name goes to its field, while credit, which has no field, goes to
        // the map.
        if (FastBeanHelper.hasProperty(getClass(), name)) {
            return FastBeanHelper.getProperty(this, name);
        }
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        if (FastBeanHelper.hasProperty(getClass(), name)) {
            FastBeanHelper.setProperty(this, name, value);
        } else {
            attributes.put(name, value);
        }
    }

    public String getNamespace() { return namespace; }
    public void setNamespace(String namespace) { this.namespace = namespace; }
    public String getMetaDefinedName() { return metaDefinedName; }
    public void setMetaDefinedName(String metaDefinedName) { this.metaDefinedName = metaDefinedName; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String[] getChangedPropertyNames() { return changedPropertyNames; }
    public void setChangedPropertyNames(String[] changedPropertyNames) { this.changedPropertyNames = changedPropertyNames; }
    /** 没有bean属性的字段 */
    public Map<String, Object> getAttributes() { return attributes; }
    public void setAttributes(Map<String, Object> attributes) { this.attributes = attributes; }

    @Override
    public String toString() {
        return namespace + "." + metaDefinedName + attributes;
    }
}
