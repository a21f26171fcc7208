/*
 * Pairs a start Entity and Attribute with an end Entity and Attribute to describe one link between
 * two metadata entities, stored as four independent mutable fields. Nothing checks that each
 * attribute belongs to its entity or that any field is non-null. The no-argument constructor
 * leaves all four null until the setters run.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.type;

import com.galnovex.metadata.spi.Attribute;
import com.galnovex.metadata.spi.Entity;

public class RelationType {
    private Entity startEntity;
    private Attribute startAttribute;
    private Entity endEntity;
    private Attribute endAttribute;

    public RelationType() {
    }

    /**
     * Arguments are stored in start-then-end order, so swapping them reverses the direction the
     * getters report.
     */
    public RelationType(Entity startEntity, Attribute startAttribute, Entity endEntity, Attribute endAttribute) {
        this.startEntity = startEntity;
        this.startAttribute = startAttribute;
        this.endEntity = endEntity;
        this.endAttribute = endAttribute;
    }

    public Entity getStartEntity() {
        return startEntity;
    }

    public void setStartEntity(Entity startEntity) {
        this.startEntity = startEntity;
    }

    public Attribute getStartAttribute() {
        return startAttribute;
    }

    public void setStartAttribute(Attribute startAttribute) {
        this.startAttribute = startAttribute;
    }

    public Entity getEndEntity() {
        return endEntity;
    }

    public void setEndEntity(Entity endEntity) {
        this.endEntity = endEntity;
    }

    public Attribute getEndAttribute() {
        return endAttribute;
    }

    public void setEndAttribute(Attribute endAttribute) {
        this.endAttribute = endAttribute;
    }
}
