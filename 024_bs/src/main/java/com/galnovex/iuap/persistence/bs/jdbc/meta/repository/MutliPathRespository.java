/*
 * Loads related data for a batch of entities along several dotted property paths, level by level
 * through the reference tree. The requested paths and the root primary key are turned into a
 * DASNode tree. The root's non-leaf children are queried first with foreign-key values read from
 * the entities themselves. Each deeper level reads its foreign-key values from the result maps
 * already gathered. Every level is run as a batch of DASPathTask objects through DASTaskExecutor.
 * Result maps carry the root primary key under its attribute name, which links the rows across
 * levels.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.repository;

import com.galnovex.iuap.persistence.bs.dao.DAOException;
import com.galnovex.iuap.persistence.bs.jdbc.framework.JdbcContext;
import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.DASNode;
import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.QuerySession;
import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.QueryTreeBuilderFactory;
import com.galnovex.iuap.persistence.bs.jdbc.meta.repository.task.DASPathTask;
import com.galnovex.iuap.persistence.bs.jdbc.meta.repository.task.DASTaskExecutor;
import com.galnovex.iuap.persistence.bs.jdbc.meta.util.DASResultUtils;
import com.galnovex.iuap.persistence.jdbc.framework.type.EntityType;
import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;
import com.galnovex.iuap.persistence.vo.BaseEntity;
import com.galnovex.metadata.spi.Attribute;
import com.galnovex.metadata.spi.Entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * 多路径处理类
 *  
 */
public class MutliPathRespository {
	/**
	 * Returns a new empty list when no paths are given; otherwise the first entity sets the
	 * metadata type for the whole array, and metaEntity supplies the primary-key attribute.
	 */
	public static List<Map<String, Object>> dealMutliPath(BaseEntity[] entitys,Entity metaEntity,List<String> mutlipathList) throws DAOException {
		if(CollectionUtils.isNotEmpty(mutlipathList)) {
			//1.找到子实体唯一逻辑点，需要使用的主键字段别名值
			BaseEntity entity = entitys[0];
			Attribute pkAttribute = (Attribute)metaEntity.getProperty("QUERY_ABSTRACTELEMENT_PROPERTY_KEY_PKEY");
			String pkAttributeName = pkAttribute.getName();
			//2.收集路径
			QuerySession querySession = new QuerySession(new EntityType(entity.getNamespace(), entity.getMetaDefinedName()));
			// The root primary key is added as a path so that it is part of the query alongside
			// the requested paths.
			querySession.addPath(pkAttributeName);
			querySession.addPath(mutlipathList.toArray(new String[0]));
			//3.组装子查询树
			DASNode rootNode = QueryTreeBuilderFactory.genRootNode(querySession);
			//4.根据子实体缓存并执行查询
			List<Map<String,Object>> resultMapList = new ArrayList<Map<String,Object>>();
			//返回非叶子节点
			List<DASNode> mutliPathList = fetchResult(entitys, rootNode, pkAttributeName,resultMapList);
			//5.loop处理 非叶子节点，直到所有路径节点处理结束
			while(CollectionUtils.isNotEmpty(mutliPathList)) {
				mutliPathList = fetchResult(mutliPathList,resultMapList,pkAttributeName);
			}
			return resultMapList;
		}
		return new ArrayList<>();
	}
	/**
	 * 情况1处理:根节点强制关联 情况
	 * @param entitys
	 * @param rootNode
	 * @param pkAttributeName
	 * @param list
	 * @return
	 */
	private static List<DASNode> fetchResult(BaseEntity[] entitys,DASNode rootNode,String pkAttributeName,List<Map<String,Object>> list){
		List<DASNode> mutliPathList = new ArrayList<DASNode>();
		List<DASPathTask> taskList = new ArrayList<DASPathTask>();
		//依次检索
		for(int i = 0 ;i < rootNode.getChildCount();i ++) {
			DASNode childNode = (DASNode)rootNode.getChildAt(i);
			if(!childNode.isLeaf()) {
				Attribute fkAttribute = childNode.getNodeAttribute();
				Set<String> pkValueSet = new HashSet<String>();
				Map<String,String> pkFkMapping = new HashMap<String,String>();
				//处理结果
				for(BaseEntity entity : entitys) {
					// Both key values are cast to String, so these properties must hold strings.
					String pkValue = (String)FastBeanHelper.getProperty(entity, fkAttribute.getName());
					pkValueSet.add(pkValue);
					pkFkMapping.put((String)FastBeanHelper.getProperty(entity, pkAttributeName), pkValue);
				}
				DASPathTask task = createTask(pkAttributeName,childNode,pkValueSet,pkFkMapping);
				taskList.add(task);
				mutliPathList.add(childNode);
			}
		}
		// First-level results are appended as they are; later levels are merged into these maps
		// instead.
		list.addAll(DASTaskExecutor.fetchData(taskList));
		return mutliPathList;
	}
	/**
	 * 情况2 循环，直到所有节点都为结束节点（至少两层) ：根据结果集返回结果
	 * @param mutliPathList
	 * @param resultMapList
	 * @param pkAttributeName
	 */
	private static List<DASNode> fetchResult(List<DASNode> mutliPathList,List<Map<String,Object>> resultMapList,String pkAttributeName){
		List<DASNode> childPathList = new ArrayList<DASNode>();;
		List<DASPathTask> taskList = new ArrayList<DASPathTask>();
		//依次检索mutliPathList
		for(int i = 0 ; i < mutliPathList.size() ; i++) {
			DASNode dasNode = mutliPathList.get(i);
			for(int j = 0 ; j < dasNode.getChildCount() ; j ++) {
				DASNode childNode = (DASNode)dasNode.getChildAt(j);
				if(!childNode.isLeaf()) {
					Attribute fkAttribute = childNode.getNodeAttribute();
					Set<String> pkValueSet = new HashSet<String>();
					String fkAliasName = childNode.getFullPath();
					Map<String,String> pkFkMapping = new HashMap<String,String>();
					//找到fk挂载在哪里（2级，3级，4级)
					for(Map<String,Object> map : resultMapList) {
						String value = (String)map.get(fkAliasName);
						if(value==null) {
							continue;
						}
						pkValueSet.add(value);
						pkFkMapping.put((String)map.get(pkAttributeName),value);
					}
					DASPathTask task = createTask(pkAttributeName,childNode,pkValueSet,pkFkMapping);
					taskList.add(task);
					childPathList.add(childNode);
				}
			}
		}
		List<Map<String,Object>> resultList = DASTaskExecutor.fetchData(taskList);
		// Merging, keyed by the root primary-key name, folds the new level's columns into the
		// existing rows instead of adding new ones.
		DASResultUtils.mergeResult(resultMapList,pkAttributeName,resultList);
		return childPathList;
	}
	/**
	 * 规避重复代码，组装task
	 * @param pkAttributeName
	 * @param childNode
	 * @param pkValueSet
	 * @param pkFkMapping
	 * @return
	 */
	private static DASPathTask createTask(String pkAttributeName,DASNode childNode,Set<String> pkValueSet,Map<String,String> pkFkMapping) {
		List<String> pathList = findPathList(childNode);
		DASPathTask task = new DASPathTask();
		task.setPkValueSet(pkValueSet);
		task.setPkFkMapping(pkFkMapping);
		task.setRootPKFieldName(pkAttributeName);
		task.setPathList(pathList);
		task.setEntityInfo(childNode.getRootBean());
		task.setMetadataDAO(JdbcContext.getMetaDAO());
		task.setSaasCacheManager(JdbcContext.getMetaDAO().getSaasCacheManager());
		return task;
	}
	/**
	 * 找出某节点为根的（所有第一级孩子节点） path list fullpath，并加上该节点主键路径
	 * @param rootNode
	 * @return
	 */
	private static List<String> findPathList(DASNode rootNode){
		List<String> pathList = new ArrayList<String>();
		for(int i = 0 ; i < rootNode.getChildCount();i ++) {
			DASNode childNode = (DASNode)rootNode.getChildAt(i);
			pathList.add(childNode.getFullPath());
		}
		Attribute pkAttribute = (Attribute)rootNode.getRootBean().getProperty("QUERY_ABSTRACTELEMENT_PROPERTY_KEY_PKEY");
		String propertyName = pkAttribute.getName();
		pathList.add(new StringBuilder(String.valueOf(rootNode.getFullPath())).append(".").append(propertyName).toString());
		return pathList;
	}
}
