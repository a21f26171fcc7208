/*
 * Envelope that MetaFastJsonSerializer writes to the cache: the entity's JSON as a string, its
 * EntityType, and the class name that is resolved again on read.
 */
package com.galnovex.iuap.persistence.bs.cache.type;

import com.galnovex.iuap.persistence.jdbc.framework.type.EntityType;

public class MetaCacheType {
    private String content;
    private EntityType entityType;
    private String clzName;

    /**
     * Lets Jackson create an instance when MetaFastJsonSerializer reads an envelope and then fill
     * in its fields.
     */
    public MetaCacheType() {
    }

    /**
     * Used when encoding; content is left null until setContent is given the entity's JSON.
     */
    public MetaCacheType(EntityType entityType, String clzName) {
        this.entityType = entityType;
        this.clzName = clzName;
    }

    public MetaCacheType(String content, EntityType entityType, String clzName) {
        this.content = content;
        this.entityType = entityType;
        this.clzName = clzName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public void setEntityType(EntityType entityType) {
        this.entityType = entityType;
    }

    public String getClzName() {
        return clzName;
    }

    public void setClzName(String clzName) {
        this.clzName = clzName;
    }
}
