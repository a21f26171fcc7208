/*
 * A basic metadata type, described by the fully qualified Java class it maps to.
 */
package com.galnovex.metadata.mybatis.util;

/**
 * 元数据基本类型：对应的Java类.
 */
public interface IType {

    String getFullClassName();
}
