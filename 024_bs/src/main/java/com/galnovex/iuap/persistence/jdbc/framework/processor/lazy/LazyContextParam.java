/*
 * Immutable holder for what is needed to load a child entity later: the parent entity, the child's
 * class, its name, and whether it is a single child or a list. All fields are set once, in the
 * constructor.
 */
package com.galnovex.iuap.persistence.jdbc.framework.processor.lazy;

import com.galnovex.iuap.persistence.vo.BaseEntity;

/**
 * 延迟加载子实体所需的上下文：父实体、子实体类型和名称.
 */
public class LazyContextParam {

    private final BaseEntity parentEntity;
    private final Class<BaseEntity> childType;
    private final String childEntityName;
    private final ChildEnum childEnum;

    public LazyContextParam(BaseEntity parentEntity, Class<BaseEntity> childType, String childEntityName,
            ChildEnum childEnum) {
        this.parentEntity = parentEntity;
        this.childType = childType;
        this.childEntityName = childEntityName;
        this.childEnum = childEnum;
    }
}
