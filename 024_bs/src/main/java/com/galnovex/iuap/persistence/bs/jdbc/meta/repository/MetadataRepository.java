/*
 * Static facade over one metadata service, looked up once when the class loads. It resolves
 * business entities by name, ID, class or foreign key. It also builds RelationType and
 * CascadeTableType objects from the relation and foreign-key metadata, and loads enumerations.
 * Child-table lookups pass each related entity through findExtTable, so any dynamic extension
 * table and its key column are attached to the returned description.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.repository;

import com.galnovex.iuap.persistence.bs.dao.MetadataDAO;
import com.galnovex.iuap.persistence.bs.jdbc.framework.JdbcContext;
import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.DASNode;
import com.galnovex.iuap.persistence.bs.jdbc.meta.exception.MetaDataRuntimeException;
import com.galnovex.iuap.persistence.bs.jdbc.meta.type.CascadeTableType;
import com.galnovex.iuap.persistence.bs.jdbc.meta.type.RelationType;
import com.galnovex.iuap.persistence.jdbc.framework.type.EntityType;
import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;
import com.galnovex.iuap.persistence.vo.BaseEntity;
import com.galnovex.metadata.spi.Attribute;
import com.galnovex.metadata.spi.Entity;
import com.galnovex.metadata.spi.Enumerate;
import com.galnovex.metadata.spi.Relation;
import com.galnovex.metadata.spi.service.MetaDataException;
import com.galnovex.metadata.spi.service.MetadataService;
import com.galnovex.metadata.spi.service.MetadataServiceNotFoundException;
import com.galnovex.metadata.spi.service.ServiceFinder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
  * metadata元数据服务
 */
public class MetadataRepository {
	private static final Logger logger = LoggerFactory.getLogger(MetadataRepository.class);
	/**
	 * Shared by every static method; it is assigned only in the static block below.
	 */
	private static final MetadataService metadataService;
	
	static {
		// Either lookup failure is rethrown as an unchecked MetaDataRuntimeException, which Java
		// reports as a failure to initialize this class, leaving every method unusable.
		try {
			metadataService =  ServiceFinder.findMetadataService();
		} catch (MetadataServiceNotFoundException e) {
			throw new MetaDataRuntimeException(e);
		} catch (MetaDataException e) {
			throw new MetaDataRuntimeException(e);
		}
	}
	/**
	 * 查询业务元数据
	 */
	public static Entity findEntity(String namespace,String metaDefineName) {
		Entity entity = metadataService.getEntityByName(namespace, metaDefineName, StringUtils.EMPTY);
		// Unlike the ID and foreign-key lookups, a missing entity here is an error rather than a
		// null result.
		if(entity==null) {
			throw new IllegalArgumentException(new StringBuilder("Not found entity by namespace [")
					.append(namespace  ).append( "] and metadefinename:[" ).append(  metaDefineName ).append( "]").toString());
		}
		return entity;
	}
	

	/**
	 * 查询业务实体数据
	 */
	public static Entity findEntity(Class<? extends BaseEntity> clz) {
		// The class is first mapped to its metadata namespace and name, then resolved through the
		// by-name lookup, so it throws the same way when nothing matches.
		EntityType entityType = FastBeanHelper.getMetaEntityInfo(clz);
		Entity entity = findEntity(entityType.getNamespace(), entityType.getName());
		return entity;
	}
	public static Entity findEntity(String entityId) {
		// Returns whatever the service returns, without a null check.
		return metadataService.getEntityByID(entityId, StringUtils.EMPTY);
	}
	public static Entity findEntityByFK(String namespace, String parententityId,
			String foreignkey) {
		return metadataService.getEntityByFK(namespace, parententityId, foreignkey, StringUtils.EMPTY);
	}
	public static Map<Attribute, Entity> getRefMap(String namespace,String entityId) {
		// Used by the delete check to find every entity whose foreign key refers to the given one;
		// keys are the foreign-key attributes and values the referencing entities.
		return metadataService.getAllREFEntity(namespace, entityId, null);
	}

	/**
	 * 定义的关联信息
	 */
	public static RelationType findAssocation(String compontId,String startName,String endName) {
		// The four ends of the relation are read from named properties and copied into a
		// RelationType.
		Relation relation = metadataService.getRelationComponetId(compontId, startName, endName, StringUtils.EMPTY);
		RelationType relationType = null;
		if(relation!=null) {
			relationType = new RelationType();
			relationType.setStartAttribute((Attribute)relation.getProperty("QUERY_RELATION_START_ATTRIBUTE"));
			relationType.setStartEntity((Entity)relation.getProperty("QUERY_RELATION_START_ENTITY"));
			relationType.setEndEntity((Entity)relation.getProperty("QUERY_RELATION_END_ENTITY"));
			relationType.setEndAttribute((Attribute)relation.getProperty("QUERY_RELATION_END_ATTRIBUTE"));
		}
		// The relation==null test comes first so relationType is never dereferenced when it was
		// left null; a relation lacking any of its four ends is rejected the same way as a missing
		// one.
		if(relation==null || relationType.getStartAttribute()==null || relationType.getStartEntity()==null ||
				relationType.getEndAttribute()==null || relationType.getEndEntity()==null ) {
			throw new MetaDataRuntimeException(new StringBuilder("Can not find relation by start compontId ")
			.append( compontId).append(" and startname " ).append(startName )
			.append(" and endname " ).append(endName).toString());
		}
		return relationType ;
	}
	
	public static RelationType findAssocation(DASNode startNode,DASNode endNode) {
		// The component ID comes only from the start node, while the names come from each node's
		// root bean.
		RelationType relationType = findAssocation(startNode.getRootBean().getComponentID(),
				startNode.getRootBean().getName(),endNode.getRootBean().getName());
		return relationType;
	}
	
	public static Enumerate queryEnum(Class enumClass) {
		Enumerate enumerate=null;
		try {
			EntityType entityType = FastBeanHelper.getMetaEntityInfo(enumClass);
			enumerate = metadataService.getEnumerate(entityType.getNamespace(), entityType.getName(), null);
			if(logger.isDebugEnabled()) {
				logger.debug("Query enum by namespace {} and classname {}",entityType.getNamespace(),entityType.getName());
			}
			// An enumeration with no item list or no items is treated as a failure, like a missing
			// one.
			if(enumerate==null || enumerate.getEnumitemlist()==null || CollectionUtils.isEmpty(enumerate.getEnumitemlist().getEnumItems())) {
				throw new MetaDataRuntimeException(new StringBuilder("Enumerate by ").append(entityType.getNamespace())
						.append("--").append(entityType.getName()).append(" have no value!").toString());
			}
		}catch(Throwable e) {
			logger.error("Fail to query enum by namespace {} and classname {}",FastBeanHelper.getMetaEntityName(enumClass),enumClass.getName(),e);
		}
		return enumerate;
	}
	/**
	 * parent 父实体，childMetaType 子元数据实体类型，查询对应子表信息
	 */
	public static CascadeTableType queryChildByParent(BaseEntity parent,EntityType childMetaType) {
		if(logger.isDebugEnabled()) {
			logger.debug("Begin query table {} children table fk",new StringBuilder(String.valueOf(parent.getNamespace())).append("-").append(parent.getMetaDefinedName()).toString());
		}
		// Keys are the child's foreign-key attribute pointing at the parent, and values are the
		// child entities.
		Map<Attribute, Entity> entityMap = metadataService.getEntityAndFK(parent.getNamespace(), parent.getMetaDefinedName(), StringUtils.EMPTY);
		//业务实体关系，需要收集动态实体情况
		if(logger.isDebugEnabled()) {
			logger.debug("Finish to  query children table by table {} ,result is {}",new StringBuilder(String.valueOf(parent.getNamespace())).append("-").append(parent.getMetaDefinedName()).toString(),entityMap);
		}
		
		if(entityMap==null || entityMap.isEmpty()) {
			return null;
		}
		Iterator<Entry<Attribute, Entity>> iterator = entityMap.entrySet().iterator();
		Entry<Attribute,Entity> entityEntry ;
		while(iterator.hasNext()) {
			entityEntry = iterator.next();
			if(entityEntry.getValue().getName().equals(childMetaType.getName())) {
				// The cascade description pairs the child's table with the column name of its
				// foreign key to the parent.
				CascadeTableType cascadeTableType = new CascadeTableType(entityEntry.getValue().getTableName(), entityEntry.getKey().getFieldName());
				cascadeTableType.setEntity(entityEntry.getValue());
				findExtTable(entityEntry.getValue(), cascadeTableType);
				return cascadeTableType;
			}
		}
		return null;
	}

	/**
	 * 收集1级子节点情况 包括 明细表信息
	 */
	public static List<CascadeTableType> queryChildrenTable(BaseEntity parentEntity) {
		List<CascadeTableType> cascadeTableTypeList = new ArrayList<CascadeTableType>();
		if(logger.isDebugEnabled()) {
			logger.debug("Begin query table {} children table fk",new StringBuilder(String.valueOf(parentEntity.getNamespace())).append("-").append(parentEntity.getMetaDefinedName()).toString());
		}
		Map<Attribute, Entity> entityMap = metadataService.getEntityAndFK(parentEntity.getNamespace(), parentEntity.getMetaDefinedName(), StringUtils.EMPTY);
		//业务实体关系，需要收集动态实体情况
		if(logger.isDebugEnabled()) {
			logger.debug("Finish to  query children table by table {} ,result is {}",new StringBuilder(String.valueOf(parentEntity.getNamespace())).append("-").append(parentEntity.getMetaDefinedName()).toString(),entityMap);
		}
		
		if(entityMap==null || entityMap.isEmpty()) {
			return cascadeTableTypeList;
		}
		
		for(Entry<Attribute, Entity> entityEntry : entityMap.entrySet()) {
			// A child entity referenced through two foreign-key attributes produces two entries,
			// one per column.
			CascadeTableType cascadeTableType = new CascadeTableType(entityEntry.getValue().getTableName(), entityEntry.getKey().getFieldName());
			cascadeTableType.setEntity(entityEntry.getValue());
			findExtTable(entityEntry.getValue(), cascadeTableType);
			cascadeTableTypeList.add(cascadeTableType);
		}
		return cascadeTableTypeList;
	}

 
	/**
	 * 查找实体的动态扩展表信息
	 * @param entity
	 * @param cascadeTableType
	 */
	private static void findExtTable(Entity entity, CascadeTableType cascadeTableType) {
		List<Attribute> attributeList = new ArrayList<Attribute>();
		attributeList.addAll(entity.getAllAttributeList().getAttributes());
		attributeList.addAll(entity.getAttributeList().getAttributes());
		if(CollectionUtils.isNotEmpty(attributeList)) {
			for(Attribute attribute : attributeList) {
				if(attribute.isDynamic() && StringUtils.isNotEmpty(attribute.getDynamicTable())) {
					cascadeTableType.setExtTablename(attribute.getDynamicTable());
					//动态实体关联表获取pk
					cascadeTableType.setPkColumnName(FastBeanHelper.getPkColumn(FastBeanHelper.findClzByName(entity.getFullClassName())));
					// Only the first dynamic attribute is used, so later dynamic tables on the
					// same entity are ignored.
					break;
				}
			}
		}
		
	}
		
	private static MetadataDAO getBaseDAO() {
		return JdbcContext.getMetaDAO();
	}


	public static String findNamespaceByCompontId(String componentID){
		// Assumes the component exists; a null component would fail with a NullPointerException
		// when its namespace is read.
		return metadataService.getComponentByID(componentID, StringUtils.EMPTY).getNamespace();
	}
}
