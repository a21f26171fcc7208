package com.galnovex.iuap.dynamicds.ds;

import javax.sql.DataSource;

/**
 * 定制数据源初始化使用 统一接口
 *
 */
public interface IDataSourceProvider {
	
	/**
	 * 根据应用ID和租户ID找到对应的数据源
	 * @param tenant
	 * @param appId
	 * @return
	 */
	 String findTenantDataSource(String tenant,String appId);
	 
	 /**
	  * 获取数据源对象
	  * @param dsName 数据源名称
	  * @return
	  * @throws Exception
	  */
	 DataSource fetchDataSource(String dsName)throws Exception;
	 
	 /**
	  * 根据临时的配置信息来刷新数据
	  */
	 void refreshByConfig(String conf);
	 
	 /**
	  * 获取初始配置
	  */
	 String getInitConfig();
}
