/*
 * Static shortcuts for building a QuerySession from an entity class, from an EntityType, or from a
 * class plus a distinct flag. Each method simply calls the matching constructor.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion;

import com.galnovex.iuap.persistence.jdbc.framework.type.EntityType;
import com.galnovex.iuap.persistence.vo.BaseEntity;

/**
 * 描述：查询会话工厂类
 *
 */
public class QuerySessionFactory {

    /**
     * 根据查询的根实体类创建查询会话
     *
     * @param rootBean
     * @return
     */
    public static QuerySession createQuerySession(Class<? extends BaseEntity> rootBean) {
        // The one-argument class constructor sets distinct to false.
        return new QuerySession(rootBean);
    }

    /**
     * 根据查询实体类型创建查询会话
     * @param entityType
     * @return
     */
    public static QuerySession createQuerySession(EntityType entityType) {
        // distinct keeps its default of true here.
        return new QuerySession(entityType);
    }

    /**
     * 根据查询的根实体类，是否去重，创建查询会话
     *
     * @param rootBean
     * @param distinct
     * @return
     */
    public static QuerySession createQuerySession(Class<? extends BaseEntity> rootBean,
                                                  boolean distinct) {
        return new QuerySession(rootBean, distinct);
    }
}
