/*
 * Tells whether a child entity is a single object or a list.
 */
package com.galnovex.iuap.persistence.jdbc.framework.processor.lazy;

/**
 * 子实体的形态：单个或列表.
 */
public enum ChildEnum {
    SINGLE, LIST
}
