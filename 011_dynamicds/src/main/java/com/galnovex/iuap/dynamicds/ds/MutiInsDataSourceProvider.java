/*
 * Routes tenant and application pairs to named pooled data sources and rebuilds that routing from
 * configuration text. A lookup goes from tenant and app to a schema code via the schemas provider,
 * then from that code to a data source name in dsNameMap, then from the name to the pool in dsMap.
 * refreshByConfig has the parser diff new text against both maps, then creates added pools, maps
 * their names, drops removed names and closes removed pools. getInitConfig turns the current name
 * map back into text.
 */
package com.galnovex.iuap.dynamicds.ds;

import com.galnovex.iuap.context.ContextHolder;
import com.galnovex.iuap.dynamicds.parser.BeanConfigEntity;
import com.galnovex.iuap.dynamicds.parser.DynamicDsConfigParser;
import com.galnovex.iuap.dynamicds.parser.ParseResult;
import com.galnovex.iuap.dynamicds.schemas.ISchemasProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 针对应用多实例部署的情况下，刷新缓存的数据源
 *
 */
public class MutiInsDataSourceProvider implements IDataSourceProvider {

	public static final Logger LOGGER = LoggerFactory.getLogger(MutiInsDataSourceProvider.class);
	
	/* key是租户+应用 或者租户, value是对应的数据源名 , 这里用的ConcurrentHashMap是为了解决刷新时和应用访问获取时的并发问题*/
	private ConcurrentHashMap<String, String> dsNameMap = new ConcurrentHashMap<String, String>();
	
	private ConcurrentHashMap<String, DataSource> dsMap = new ConcurrentHashMap<String, DataSource>();
	
	private ISchemasProvider schemasProvider;
	
	public Map<String, String> getDsNameMap() {
		return dsNameMap;
	}

	public void setDsNameMap(HashMap<String, String> dsNameMap) {
		// The entries are copied into a new concurrent map, so later changes to the caller's
		// HashMap do not reach it. A null key or value in that map throws here.
		this.dsNameMap = new ConcurrentHashMap<>(dsNameMap);
	}

	public Map<String, DataSource> getDsMap() {
		return dsMap;
	}

	public void setDsMap(HashMap<String, DataSource> dsMap) {
		this.dsMap = new ConcurrentHashMap<>(dsMap);
	}

	public void setSchemasProvider(ISchemasProvider schemasProvider) {
		this.schemasProvider = schemasProvider;
	}

	public ISchemasProvider getSchemasProvider(){
		return schemasProvider;
	}
	
	@Override
	public String findTenantDataSource(String tenant, String appId) {
		// schemasProvider must be set. No schema code (ConcurrentHashMap rejects a null lookup) or
		// an unmapped one returns null.
		String key = this.schemasProvider.findSchemasCode(tenant, appId);
		String dsName = key == null ? null : dsNameMap.get(key);
		LOGGER.info("租户{}应用{}对应的数据源名称为{}!",tenant,appId,dsName);
		return dsName;
	}

	@Override
	public DataSource fetchDataSource(String dsName) throws Exception {
		// A name with no pool, such as one removed by an earlier refresh, throws a
		// RuntimeException that carries no message.
		if(dsMap.get(dsName) != null){
			return dsMap.get(dsName);
		}else{
			LOGGER.error("can not find datasource for dsName,please check the global ds config!!!!");
			throw new RuntimeException();
		}
		
	}

	@Override
	public synchronized void refreshByConfig(String conf) {
		/* 上锁 避免并发的刷新请求 */
		// 配置中含有数据库账号密码, 不输出其内容
		LOGGER.info("refresh dynamic datasources by config, length:{}", conf == null ? 0 : conf.length());
		try {
			/* 寻找需要刷新的数据源 */
			ParseResult result = DynamicDsConfigParser.findNeedRefreshDsConfig(conf, dsNameMap, dsMap);
			/* 添加新增的数据源 */
			List<BeanConfigEntity> addList = result.getAddList();
			// The first creation failure ends the whole refresh before any new name is mapped and
			// before the deletions, so routing stays as it was until a later refresh. The error is
			// only logged below, so the caller sees no exception.
			for (int i = 0; i < addList.size(); i++) {
				BeanConfigEntity entity = addList.get(i);
				// Each pool is stored under its bean name before any key is mapped by the putAll
				// below, so no newly added key resolves to a name whose pool is missing.
				DataSource dataSource = DataSourceUtils.getDataSource(entity);
				dsMap.put(entity.getBeanName(), dataSource);
			}
			dsNameMap.putAll(result.getAddedDsMap());
			
			/* 删除需要移除的数据源名 */
			List<String> list1 = result.getDeleteDsNames();
			for (int i = 0; i < list1.size(); i++) {
				dsNameMap.remove(list1.get(i));
			}
			
			/* 1、从dds中删除；2、销毁数据源 */
			List<String> list2 = result.getDeleteDses();
			for (int i = 0; i < list2.size(); i++) {
				String deleteKey = list2.get(i);
				// With no context or no dynamicDataSource bean, the pool is still closed, but only
				// dsMap forgets it.
				if(ContextHolder.getContext() != null && ContextHolder.getContext().getBean("dynamicDataSource") != null){
					DynamicDataSource dds = (DynamicDataSource) ContextHolder.getContext().getBean("dynamicDataSource");
					dds.getResolvedDataSources().remove(deleteKey);
				}	
				// 销毁数据源
				DataSourceUtils.destoryDataSource(dsMap.get(deleteKey));
				dsMap.remove(deleteKey);
			}

		} catch (Exception e) {
			LOGGER.error("refresh dynamic datasources error!", e);
		}
		
	}

	@Override
	public String getInitConfig(){
		return DynamicDsConfigParser.getInitConfig(this.getDsNameMap());
	}

}
