/*
 * Maps a ResultSet to one bean of the configured class through MetaProcessorUtils.toBean, passing
 * whatever EntityInfo is held at call time. That EntityInfo comes from the three-argument
 * constructor or from a later setEntityInfo call. Unlike the list processor, no constructor here
 * derives EntityType from EntityInfo, so without an explicit EntityType it is looked up from the
 * class.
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
 * Processes a ResultSet and converts it into a single entity bean,
 * using the entity's metadata information.
 */
public class BeanMetaProcessor extends BaseProcessor implements IBeanProcessor {
	private Class<? extends BaseEntity> type;
        private EntityType entityType;
        private EntityInfo entityInfo;

	public BeanMetaProcessor(Class<? extends BaseEntity> type) {
		this.type = type;
	}
        
        public BeanMetaProcessor(Class<? extends BaseEntity> type,EntityType entityType) {
		this.type = type;
                this.entityType = entityType;
	}
        
        public BeanMetaProcessor(Class<? extends BaseEntity> type,EntityType entityType,EntityInfo entityInfo) {
		this.type = type;
                this.entityType = entityType;
                this.entityInfo = entityInfo;
	}

	@Override
	public Object processResultSet(ResultSet rs) throws SQLException {
		// this.entityInfo stays null unless the three-argument constructor or setEntityInfo has
		// supplied it.
		return MetaProcessorUtils.toBean(rs, type, this.entityInfo);
	}

	@Override
	public Class<? extends BaseEntity> getType() {
		return this.type;
	}

        @Override
        public EntityType getEntityType() {
            // The first call looks the type up from the bean class and stores it; a null lookup is
            // retried on the next call.
            this.entityType = this.entityType != null ? this.entityType : FastBeanHelper.getMetaEntityInfo(this.type);
            return this.entityType;
        }

        @Override
        public void setEntityInfo(EntityInfo entityInfo) {
            this.entityInfo = entityInfo;
        }
}
