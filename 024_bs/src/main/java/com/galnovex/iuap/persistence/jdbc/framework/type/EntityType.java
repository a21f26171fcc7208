/*
 * Identifies a metadata entity by namespace plus name, and FastBeanHelper caches one per class.
 * The cacheable flag is carried along but takes no part in equality or hashing.
 */
package com.galnovex.iuap.persistence.jdbc.framework.type;

/**
 * 元数据实体类型：命名空间 + 元数据定义名.
 */
public class EntityType {

    private String namespace;
    private String name;
    private boolean cacheable;

    public EntityType() {
    }

    public EntityType(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public EntityType(String namespace, String name, boolean cacheable) {
        this(namespace, name);
        this.cacheable = cacheable;
    }

    public String getNamespace() { return namespace; }
    public void setNamespace(String namespace) { this.namespace = namespace; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isCacheable() { return cacheable; }
    public void setCacheable(boolean cacheable) { this.cacheable = cacheable; }

    @Override
    public boolean equals(Object o) {
        // Compares through String.valueOf, so two types with null namespaces compare equal instead
        // of throwing.
        return o instanceof EntityType && String.valueOf(namespace).equals(String.valueOf(((EntityType) o).namespace))
                && String.valueOf(name).equals(String.valueOf(((EntityType) o).name));
    }

    @Override
    public int hashCode() {
        // Consistent with equals, because equal types produce the same "namespace.name" text, with
        // null printed as "null".
        return (namespace + "." + name).hashCode();
    }

    @Override
    public String toString() {
        return namespace + "." + name;
    }
}
