package com.galnovex.iuap.dynamicds.service;

import java.util.Map;

/**
 * 动态数据源处理类
 */
public interface IDynamicDataSourceService {

    /**
     * 添加数据源和账户关系
     *
     * @param tenantId 租户id
     * @param accNum   账套号
     * @param dsKey    数据源key
     * @param conMap   数据源配置key-value键值对
     * @throws Exception
     */
    void addDataSourceMapping(String tenantId, String accNum, String dsKey, Map<String, String> conMap) throws Exception;

    /**
     * 删除数据源和账户关系
     *
     * @param tenantId 租户id
     * @param accNum   账套号
     * @param dsKey    数据源key
     * @throws Exception
     */
    void deleteDataSourceMapping(String tenantId, String accNum, String dsKey) throws Exception;

    /**
     * 删除指定数据源配置
     *
     * @param dsKey 数据源key
     * @throws Exception
     */
    void deleteDataSource(String dsKey) throws Exception;
}
