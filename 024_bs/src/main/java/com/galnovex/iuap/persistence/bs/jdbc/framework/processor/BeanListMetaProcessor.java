/*
 * Turns query rows into a list of beans of the configured entity class by handing the ResultSet,
 * the class and the current EntityInfo to MetaProcessorUtils.toBeanList. The four constructors
 * differ only in which metadata they receive up front. EntityInfo can also arrive later through
 * setEntityInfo, and processResultSet uses whatever value is held when it runs. EntityType is kept
 * separately and is only read through getEntityType.
 */
package com.galnovex.iuap.persistence.bs.jdbc.framework.processor;

import com.galnovex.iuap.persistence.bs.jdbc.framework.type.EntityInfo;
import com.galnovex.iuap.persistence.jdbc.framework.processor.BaseProcessor;
import com.galnovex.iuap.persistence.jdbc.framework.processor.MetaProcessorUtils;
import com.galnovex.iuap.persistence.jdbc.framework.type.EntityType;
import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;
import com.galnovex.iuap.persistence.vo.BaseEntity;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Processes a ResultSet and converts it into a List of entity beans,
 * using the entity's metadata information.
 */
public class BeanListMetaProcessor extends BaseProcessor implements IBeanProcessor {

    private Class<? extends BaseEntity> clz;
    private EntityType entityType;
    private EntityInfo entityInfo;

    public BeanListMetaProcessor(Class<? extends BaseEntity> clz) {
        this.clz = clz;
    }

    public BeanListMetaProcessor(Class<? extends BaseEntity> clz, EntityType entityType) {
        this.clz = clz;
        this.entityType = entityType;
    }

    public BeanListMetaProcessor(Class<? extends BaseEntity> clz, EntityInfo entityInfo) {
        this.clz = clz;
        // Derives the EntityType from the EntityInfo's namespace and meta define name, so
        // entityInfo must be non-null when this constructor is used.
        this.entityType = new EntityType(entityInfo.getNamespace(), entityInfo.getMetaDefineName());
        this.entityInfo = entityInfo;
    }

    public BeanListMetaProcessor(Class<? extends BaseEntity> clz, EntityType entityType, EntityInfo entityInfo) {
        this.clz = clz;
        this.entityType = entityType;
        this.entityInfo = entityInfo;
    }

    @Override
    public Object processResultSet(ResultSet rs) throws SQLException {
        return MetaProcessorUtils.toBeanList(rs, clz, entityInfo);
    }

    @Override
    public Class<? extends BaseEntity> getType() {
        return clz;
    }

    @Override
    public void setEntityInfo(EntityInfo entityInfo) {
        this.entityInfo = entityInfo;
    }

    @Override
    public EntityType getEntityType() {
        // Looked up from the bean class on the first call and cached in the field; if the helper
        // returns null, the lookup is repeated on every call.
        this.entityType = this.entityType != null ? this.entityType : FastBeanHelper.getMetaEntityInfo(this.clz);
        return this.entityType;
    }

}
