/*
 * Accessors for id, parent id, code and name; name is an untyped Object, the other three Strings.
 */
package com.galnovex.iuap.persistence.bs.jdbc.framework.ref;

/**
 * 实现该接口的实体，具备参照的基本features，可支持树
 */
public interface IBDObject {

    public String getId();

    public String getPId();

    public String getCode();

    public Object getName();
}
