/*
 * Extends the lazy-loading context parameters with the child's EntityType and the main entity's
 * primary-key field name. Both values are fixed by the constructor but can be replaced afterwards
 * through setters, while the parent entity, child class, child name and ChildEnum go to the
 * superclass.
 */
package com.galnovex.iuap.persistence.bs.jdbc.framework;

import com.galnovex.iuap.persistence.jdbc.framework.processor.lazy.ChildEnum;
import com.galnovex.iuap.persistence.jdbc.framework.processor.lazy.LazyContextParam;
import com.galnovex.iuap.persistence.jdbc.framework.type.EntityType;
import com.galnovex.iuap.persistence.vo.BaseEntity;

/**
 * 元数据,延迟加载上下文
 */
public class MetaLazyContextParam extends LazyContextParam {

    private EntityType childMetaType;

    /**
     * Stored only as a String here; how it is matched against columns is left to whatever code
     * reads the parameter.
     */
    private String mainPKFieldName;


    public MetaLazyContextParam(BaseEntity parentEntity, Class<? extends BaseEntity> childType,
            String childEntityName, ChildEnum childEnum, EntityType childMetaType, String mainPKFieldName) {
        // The raw Class cast lets a Class of any BaseEntity subtype satisfy the superclass
        // constructor's parameter type.
        super(parentEntity, (Class) childType, childEntityName, childEnum);
        this.childMetaType = childMetaType;
        this.mainPKFieldName = mainPKFieldName;
    }


    public EntityType getChildMetaType() {
        return childMetaType;
    }

    public void setChildMetaType(EntityType childMetaType) {
        this.childMetaType = childMetaType;
    }

    public String getMainPKFieldName() {
        return mainPKFieldName;
    }

    public void setMainPKFieldName(String mainPKFieldName) {
        this.mainPKFieldName = mainPKFieldName;
    }
}
