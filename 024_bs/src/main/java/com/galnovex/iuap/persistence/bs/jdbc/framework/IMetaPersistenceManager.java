package com.galnovex.iuap.persistence.bs.jdbc.framework;

/**
 * IMetaPersistenceManager
 * 元数据化持久化管理类接口
 */
public interface IMetaPersistenceManager<ID> {

}
