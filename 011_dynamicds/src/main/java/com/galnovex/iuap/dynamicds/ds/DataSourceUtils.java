/*
 * Shared helpers that build a pooled DataSource from a parsed bean config and close one again,
 * with Tomcat JDBC or Druid chosen by type. Providers call getDataSource when a config adds a
 * source and destoryDataSource when one is removed.
 */
package com.galnovex.iuap.dynamicds.ds;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.pool.DruidDataSourceFactory;
import com.galnovex.iuap.dynamicds.parser.BeanConfigEntity;
import com.galnovex.iuap.dynamicds.parser.EnumDataSourceType;

import javax.sql.DataSource;

import org.apache.tomcat.jdbc.pool.DataSourceFactory;
import org.apache.tomcat.jdbc.pool.DataSourceProxy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据源提供者实现子类需要复用的一些方法(创建、销毁等)
 *
 *
 */
public class DataSourceUtils {
	
    /**
     * Entries are logged under DefaultDataSourceProvider's logger name, not under this class's
     * name.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(DefaultDataSourceProvider.class);

	public static DataSource getDataSource(BeanConfigEntity entity) throws Exception {
		LOGGER.info("创建数据源, 数据源配置:{}", entity.toString());

		DataSource dataSource = null;
		
		// The entity's properties go straight to the chosen pool factory. Any type other than
		// TOMCAT_JDBC or DRUID, null included, ends in the exception below.
		if (EnumDataSourceType.TOMCAT_JDBC == entity.getDataSourceType()){
			dataSource = new DataSourceFactory().createDataSource(entity.getDbProps());
		}else if (EnumDataSourceType.DRUID == entity.getDataSourceType()){
			dataSource = DruidDataSourceFactory.createDataSource(entity.getDbProps());
		}else{
			LOGGER.error("unknown datasource type:{}, dataSourceId:{}", 
					entity.getDataSourceType(), entity.getBeanName());
			throw new RuntimeException("unknown datasource type: " + entity.getDataSourceType());
		}
		
		return dataSource;
	}
	
	public static void destoryDataSource(DataSource ds) throws Exception{
		// The argument must not be null, because its class name is read before any branch runs.
		LOGGER.info("销毁数据源, 数据源类型:{}", ds.getClass().getName());
		if(ds instanceof DataSourceProxy || ds instanceof org.apache.tomcat.jdbc.pool.DataSource){
			org.apache.tomcat.jdbc.pool.DataSource tds = (org.apache.tomcat.jdbc.pool.DataSource) ds;
			tds.close();
		}else if(ds instanceof DruidDataSource){
			((DruidDataSource)ds).close();
        } else {
            // 其他对象, 直接调用close方法! 注意: 快速失败!
            LOGGER.warn("un registered datasource type:{}, invoke 'close()' method on it!", ds.getClass().getName());
            // This is a reflective fallback: a type with no public no-argument close throws
            // NoSuchMethodException to the caller rather than leaving the pool open unnoticed.
            ds.getClass().getMethod("close").invoke(ds);
        }
	}

}
