/*
 * Intercepts a batch delete whose first argument is a list of entities. It groups them by
 * namespace and meta name and checks references per group. For groups whose metadata is cacheable
 * it deletes child-table and child extension-table rows and collects the cache keys and ids to
 * evict. Only after the superclass delete returns are those ids removed from the tenant's cache,
 * so a failing delete leaves the cache as it was. One JdbcSession, built in the constructor,
 * serves every call.
 */
package com.galnovex.iuap.persistence.bs.proxy.callback;

import com.galnovex.iuap.cache.SaasCacheManager;
import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.persistence.bs.jdbc.meta.repository.DataRefVerifyRepository;
import com.galnovex.iuap.persistence.bs.jdbc.meta.repository.MetadataRepository;
import com.galnovex.iuap.persistence.bs.jdbc.meta.type.CascadeTableType;
import com.galnovex.iuap.persistence.bs.util.MetadataDBMetaHelper;
import com.galnovex.iuap.persistence.jdbc.framework.JdbcSession;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;
import com.galnovex.iuap.persistence.jdbc.framework.exception.DbException;
import com.galnovex.iuap.persistence.jdbc.framework.processor.ColumnListProcessor;
import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;
import com.galnovex.iuap.persistence.jdbc.framework.util.SQLHelper;
import com.galnovex.iuap.persistence.vo.BaseEntity;
import com.galnovex.metadata.spi.Attribute;
import com.galnovex.metadata.spi.Entity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 删除的回调，做了子表数据删除
 * 
 *
 */
public class RemoveCallback implements MethodInterceptor {
	private static final Logger logger = LoggerFactory.getLogger(RemoveCallback.class);
	/**
	 * jdbc session
	 */
	private JdbcSession session;
	private SaasCacheManager saasCacheManager;
	private MetadataDBMetaHelper metadataDBMetaHelper;
	private DataRefVerifyRepository verifyRepository;

	public RemoveCallback(JdbcTemplate jdbcTemplate,MetadataDBMetaHelper dbMetaHelper, SaasCacheManager saasCacheManager) {
		this.metadataDBMetaHelper = dbMetaHelper;
		this.session = new JdbcSession(jdbcTemplate, metadataDBMetaHelper);
		this.saasCacheManager = saasCacheManager;
		this.verifyRepository = new DataRefVerifyRepository();
	}

	@Override
	public Object intercept(Object o, Method method, Object[] objects, MethodProxy methodProxy) throws Throwable {
		// Groups come from classfiyEntity, so each verifyRef call and metadata lookup sees one
		// entity type, and entityList.get(0) works because every group holds at least one entity.
		List<BaseEntity> paramList = (List<BaseEntity>) objects[0];
		Map<String, List<String>> cacheKeyEntityIdMap = new HashMap<>();
		Entity mainEntity = null;
		if (CollectionUtils.isNotEmpty(paramList)) {
			Map<String, List<BaseEntity>> entityMap = classfiyEntity(paramList);
			for (List<BaseEntity> entityList : entityMap.values()) {
				verifyRepository.verifyRef(entityList);
				BaseEntity type = entityList.get(0);
				mainEntity = MetadataRepository.findEntity(type.getNamespace(), type.getMetaDefinedName());
				Object cacheable = mainEntity.getProperty("QUERY_CACHEABLE");
				boolean shouldCache = cacheable == null ? false : ((Boolean) cacheable).booleanValue();
				// Child rows are deleted here only for cacheable types; for other types the
				// superclass call runs with no cascade or eviction from this callback.
				if (shouldCache) {
					cacheKeyEntityIdMap.putAll(removeChildren(entityList));
				}
			}
		}
		Object result = methodProxy.invokeSuper(o, objects);
		removeCache(cacheKeyEntityIdMap);
		return result;
	}

	/**
	 * 删除孩子
	 * 
	 * @param object
	 * @throws DbException
	 */
	private Map<String, List<String>> removeChildren(Object object) throws DbException {
		// The result maps namespace.name strings to id lists: the parents' own ids under their
		// key, plus one entry per child type that has matching rows.
		List<BaseEntity> paramList = (List<BaseEntity>) object;
		Map<String, List<String>> cacheKeyEntityIdMap = new HashMap<>();
		Entity mainEntity = null;
		if (CollectionUtils.isNotEmpty(paramList)) {
			BaseEntity type = paramList.get(0);
			mainEntity = MetadataRepository.findEntity(type.getNamespace(), type.getMetaDefinedName());
			Attribute pkAttr = (Attribute) mainEntity.getProperty("QUERY_ABSTRACTELEMENT_PROPERTY_KEY_PKEY");
			List<CascadeTableType> cascadeTableTypeList = metadataDBMetaHelper
					.queryChildrenTable(type);
			if (CollectionUtils.isNotEmpty(cascadeTableTypeList)) {
				SQLParameter sqlParameter = new SQLParameter();
				for (Object obj : paramList) {
					// Ids are read through the primary-key attribute named in metadata, in list
					// order, and reused both for the cache map and as IN parameters, e.g. three
					// parents give three placeholders.
					Object id = FastBeanHelper.getProperty(obj, pkAttr.getName());
					sqlParameter.addParam(id);
				}

				cacheKeyEntityIdMap.put(new StringBuilder(String.valueOf(type.getNamespace())).append('.').append(type.getMetaDefinedName()).toString(), sqlParameter.getParameters());

				for (CascadeTableType cascadeTableType : cascadeTableTypeList) {
					if (logger.isDebugEnabled()) {
						logger.debug("Start to create delete sql by entity {}", cascadeTableType);
					}
					String tablename = cascadeTableType.getMainTablename();
					String fkName = cascadeTableType.getFkColumnName();

					//先找到所有Child实体的id信息
					String queryIdSQL = SQLHelper.createSQLIn(tablename, fkName,
							sqlParameter.getParameters().size(), new String[] { cascadeTableType.getPkColumnName() });
					// Child ids are fetched before any delete because they are needed both to
					// delete extension rows by primary key and to evict those children from the
					// cache.
					List<String> childIdList  = (List<String>)session.executeQuery(queryIdSQL, sqlParameter, new ColumnListProcessor());
					if(CollectionUtils.isNotEmpty(childIdList)) {
						String namespace = MetadataRepository.findNamespaceByCompontId(cascadeTableType.getEntity().getComponentID());
						cacheKeyEntityIdMap.put(new StringBuilder(String.valueOf(namespace)).append('.').append(cascadeTableType.getEntity().getName()).toString(), childIdList);
						//再创建sqlParameter
						SQLParameter childParameter = new SQLParameter();
						for(String  childId : childIdList){
							childParameter.addParam(childId);
						}
						// Extension rows are deleted first, keyed by the same child ids as the
						// child delete that follows.
						removeExtTableRecodes(childParameter, cascadeTableType);
						String deleteSQL = SQLHelper.createDeleteIn(tablename, cascadeTableType.getPkColumnName(), childIdList.size());
						int removedRows = session.executeSingleUpdate(deleteSQL, childParameter);
						if (logger.isDebugEnabled()) {
							logger.debug("Remove {} recode from child table {}", removedRows, tablename);
						}
					}
				}

				return cacheKeyEntityIdMap;
			}
			// Reached only when the entity has no child tables, so the returned map is still
			// empty.
			if (logger.isDebugEnabled()) {
				logger.debug("Table {} is not children table", FastBeanHelper.getTableName(type.getClass()));
			}
		}
		return cacheKeyEntityIdMap;
	}

	private void removeExtTableRecodes(SQLParameter sqlParameter, CascadeTableType cascadeTableType) throws DbException {
		if(cascadeTableType.hasExtTable()){
			// Runs only for child types with an extension table; its rows are matched on the
			// child's primary key column, so count and parameters come straight from the child id
			// list.
			String deleteSQL = SQLHelper.createDeleteIn(cascadeTableType.getExtTablename(), cascadeTableType.getPkColumnName(), sqlParameter.getCountParams());
			int removedExtRows = session.executeSingleUpdate(deleteSQL, sqlParameter);
			if(logger.isDebugEnabled()){
				logger.debug("Remove {} recode from child ext table {}", removedExtRows, cascadeTableType.getExtTablename());
			}
		}
	}

	/**
	 * Each id is removed as a field of the hash named by the map key for the current tenant; an
	 * empty map does nothing.
	 */
	private void removeCache(Map<String, List<String>> cacheKeyEntityIdMap) {
		for(Map.Entry<String, List<String>> entry : cacheKeyEntityIdMap.entrySet()){
			for(String id : entry.getValue()){
				saasCacheManager.hdel(InvocationInfoProxy.getTenantid(), entry.getKey(), id);
			}
		}
	}

	/**
	 * The key is the namespace followed directly by the meta name with no separator; each group
	 * keeps the order of the input list.
	 */
	private Map<String,List<BaseEntity>> classfiyEntity(List<BaseEntity> paramList){
		Map<String,List<BaseEntity>> entityMap = new HashMap<>();
		for(BaseEntity baseEntity :  paramList){
			String nsAndName = new StringBuilder(String.valueOf(baseEntity.getNamespace())).append(baseEntity.getMetaDefinedName()).toString();
			List<BaseEntity> entityList = entityMap.get(nsAndName);
			if(entityList == null){
				entityList = new ArrayList<>();
				entityMap.put(nsAndName, entityList);
			}

			entityList.add(baseEntity);
		}
		return entityMap;
	}
}
