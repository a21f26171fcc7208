/*
 * Common contract of the bean processors: report the target class, accept EntityInfo after
 * construction, and expose the EntityType.
 */
package com.galnovex.iuap.persistence.bs.jdbc.framework.processor;

import com.galnovex.iuap.persistence.bs.jdbc.framework.type.EntityInfo;
import com.galnovex.iuap.persistence.jdbc.framework.type.EntityType;
import com.galnovex.iuap.persistence.vo.BaseEntity;

public interface IBeanProcessor {

    public Class<? extends BaseEntity> getType();

    public void setEntityInfo(EntityInfo entityInfo);

    public EntityType getEntityType();
}
