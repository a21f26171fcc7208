/*
 * Metadata description of one entity: its table, its classes, its own and inherited attributes,
 * and a map of query settings. getProperty answers the PKEY key by scanning the own attributes and
 * every other key from the properties map, so a PKEY entry stored in the map is never read. The
 * list wrappers hold the live lists without copying, so changes made through a wrapper show up in
 * the entity.
 */
package com.galnovex.metadata.spi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 元数据实体：表、类、属性及其查询用的特性(properties：QUERY_EXT_TABLE_NAME、QUERY_EXT_TABLE_PK、QUERY_CACHEABLE ...).
 */
public class Entity {

    /** 主键属性 */
    public static final String PKEY = "QUERY_ABSTRACTELEMENT_PROPERTY_KEY_PKEY";

    private String id;
    private String namespace;
    private String name;
    private String componentID;
    private String tableName;
    private String fullClassName;
    private String userDefClassName;
    /**
     * The lists and the map start empty, so getProperty and the wrappers work on an Entity whose
     * setters were never called.
     */
    private List<Attribute> attributes = new ArrayList<>();
    private List<Attribute> inheritedAttributes = new ArrayList<>();
    private Map<String, Object> properties = new HashMap<>();

    /** 特性；主键属性由属性表得出 */
    public Object getProperty(String key) {
        // Only the own attributes are searched, not inheritedAttributes. With no key attribute the
        // result is null. With several, the first in list order wins.
        if (PKEY.equals(key)) {
            for (Attribute attribute : attributes) {
                if (attribute.isKey()) return attribute;
            }
            return null;
        }
        return properties.get(key);
    }

    /** 本实体的属性 */
    public AttributeList getAttributeList() {
        return new AttributeList(attributes);
    }

    /** 继承来的属性 */
    public AttributeList getAllAttributeList() {
        // Wraps inheritedAttributes alone; the entity's own attributes are not included.
        return new AttributeList(inheritedAttributes);
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getNamespace() { return namespace; }
    public void setNamespace(String namespace) { this.namespace = namespace; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getComponentID() { return componentID; }
    public void setComponentID(String componentID) { this.componentID = componentID; }
    public String getTableName() { return tableName; }
    public void setTableName(String tableName) { this.tableName = tableName; }
    public String getFullClassName() { return fullClassName; }
    public void setFullClassName(String fullClassName) { this.fullClassName = fullClassName; }
    public String getUserDefClassName() { return userDefClassName; }
    public void setUserDefClassName(String userDefClassName) { this.userDefClassName = userDefClassName; }
    public List<Attribute> getAttributes() { return attributes; }
    public void setAttributes(List<Attribute> attributes) { this.attributes = attributes; }
    public List<Attribute> getInheritedAttributes() { return inheritedAttributes; }
    public void setInheritedAttributes(List<Attribute> inheritedAttributes) { this.inheritedAttributes = inheritedAttributes; }
    public Map<String, Object> getProperties() { return properties; }
    public void setProperties(Map<String, Object> properties) { this.properties = properties; }

    @Override
    public String toString() {
        return namespace + "." + name;
    }

    /** 一组属性 */
    public static class AttributeList {
        /**
         * Keeps the caller's list itself, so the wrapper and its owner share one list.
         */
        private final List<Attribute> attributes;

        public AttributeList(List<Attribute> attributes) {
            this.attributes = attributes;
        }

        public List<Attribute> getAttributes() {
            return attributes;
        }
    }
}
