/*
 * A link between two entities, naming the attribute at each end.
 */
package com.galnovex.metadata.spi;

/**
 * 两个实体间的关联：起点实体和属性，终点实体和属性.
 */
public class Relation {

    private Entity startEntity;
    private Attribute startAttribute;
    private Entity endEntity;
    private Attribute endAttribute;

    /** QUERY_RELATION_START_ENTITY/ATTRIBUTE、QUERY_RELATION_END_ENTITY/ATTRIBUTE */
    public Object getProperty(String key) {
        // Keys are compared as constant.equals(key), so a null or unknown key returns null instead
        // of throwing. Each of the four keys returns one end.
        if ("QUERY_RELATION_START_ENTITY".equals(key)) return startEntity;
        if ("QUERY_RELATION_START_ATTRIBUTE".equals(key)) return startAttribute;
        if ("QUERY_RELATION_END_ENTITY".equals(key)) return endEntity;
        return "QUERY_RELATION_END_ATTRIBUTE".equals(key) ? endAttribute : null;
    }

    public Entity getStartEntity() { return startEntity; }
    public void setStartEntity(Entity startEntity) { this.startEntity = startEntity; }
    public Attribute getStartAttribute() { return startAttribute; }
    public void setStartAttribute(Attribute startAttribute) { this.startAttribute = startAttribute; }
    public Entity getEndEntity() { return endEntity; }
    public void setEndEntity(Entity endEntity) { this.endEntity = endEntity; }
    public Attribute getEndAttribute() { return endAttribute; }
    public void setEndAttribute(Attribute endAttribute) { this.endAttribute = endAttribute; }
}
