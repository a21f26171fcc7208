/*
 * Builds ORM column metadata for entities from the metadata service and the live database, and
 * answers relation, reference, enum and extension-column queries. queryColumnInfo finds the entity
 * through MetadataRepository, then transToEntityInfo turns each attribute into an ORMColumnInfo,
 * records one-to-many and reference relations, and fills JDBC column types by reading the physical
 * table through cacheColumnType. Those column types sit in a static map shared by every instance,
 * split by tenant id and then by table name, and a column missing from the cache makes its table
 * reload once. The list-returning query methods catch every Throwable, log it and return what they
 * collected so far, while the column lookups raise DbException.
 */
package com.galnovex.iuap.persistence.bs.util;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.persistence.bs.jdbc.framework.ref.IBDObject;
import com.galnovex.iuap.persistence.bs.jdbc.framework.type.EntityInfo;
import com.galnovex.iuap.persistence.bs.jdbc.framework.type.QuoteQueryType;
import com.galnovex.iuap.persistence.bs.jdbc.meta.exception.MetaDataRuntimeException;
import com.galnovex.iuap.persistence.bs.jdbc.meta.repository.MetadataRepository;
import com.galnovex.iuap.persistence.bs.jdbc.meta.type.CascadeTableType;
import com.galnovex.iuap.persistence.jdbc.framework.exception.DbException;
import com.galnovex.iuap.persistence.jdbc.framework.exception.ExceptionFactory;
import com.galnovex.iuap.persistence.jdbc.framework.exception.UnKnownException;
import com.galnovex.iuap.persistence.jdbc.framework.orm.ORMColumnInfo;
import com.galnovex.iuap.persistence.jdbc.framework.type.EntityType;
import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;
import com.galnovex.iuap.persistence.vo.BaseEntity;
import com.galnovex.metadata.spi.Attribute;
import com.galnovex.metadata.spi.Entity;
import com.galnovex.metadata.spi.EnumItem;
import com.galnovex.metadata.spi.ITypeEnum;
import com.galnovex.metadata.spi.service.MetaDataException;
import com.galnovex.metadata.spi.service.MetadataService;
import com.galnovex.metadata.spi.service.MetadataServiceNotFoundException;
import com.galnovex.metadata.spi.service.ServiceFinder;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetadataDBMetaHelper  extends DBMetaHelper {
	
	private static final Logger logger = LoggerFactory.getLogger(MetadataDBMetaHelper.class);
	
	/**
	 * Resolved once in the static block; if the lookup throws, the wrapped
	 * MetaDataRuntimeException makes class initialization fail, so the class cannot be used at
	 * all.
	 */
	private static final MetadataService metadataService;
	
    static {
		try {
			metadataService = ServiceFinder.findMetadataService();
		} catch (MetadataServiceNotFoundException e) {
            throw new MetaDataRuntimeException(e);
		} catch (MetaDataException e) {
            throw new MetaDataRuntimeException(e);
		}
    }
    // 带缓存系统 方法型数据缓存
    private static final Map<String, ColCache> tableColumnCache = new ConcurrentHashMap();
    
	/**
	 * orgId only appears in the debug log; the lookup itself uses just the entity's namespace and
	 * defined name.
	 */
	public EntityInfo queryColumnInfo(BaseEntity entity,String orgId) throws DbException{
		if(logger.isDebugEnabled()){
			logger.debug("Try to query ColumnInfo[namespace:{},metadefinename:{},orgid:{}] from metadataservice",entity.getNamespace(),entity.getMetaDefinedName(),orgId);
		}
		return queryColumnInfo(new EntityType(entity.getNamespace(), entity.getMetaDefinedName()));
	}
	
	/**
	 * BaseEntity.class itself is rejected with a DbException; any subclass is turned into an
	 * EntityType by FastBeanHelper before the shared lookup.
	 */
	public EntityInfo queryColumnInfo(Class<? extends BaseEntity> clz,String orgId) throws DbException{
		if(clz.equals(BaseEntity.class)){
			throw ExceptionFactory.getException(getDBType(),
	                "this method is not suitable for BaseEntity.class!");
		}
		EntityType entityType=FastBeanHelper.getMetaEntityInfo(clz);
		if(logger.isDebugEnabled()){
			logger.debug("Try to query ColumnInfo[namespace:{},metadefinename:{},orgid:{}] from metadataservice",entityType.getNamespace(),entityType.getName(),orgId);
		}
		return queryColumnInfo(entityType);
	}
	
	/**
	 * Any exception from the lookup or conversion is logged and rethrown as the DbException built
	 * by ExceptionFactory from its message alone. That includes the IllegalArgumentException for
	 * an entity with no columns.
	 */
	public  EntityInfo queryColumnInfo(EntityType entityType) throws DbException {
		EntityInfo entityInfo = null;
		try {
			Entity metaEntity = MetadataRepository.findEntity(entityType
					.getNamespace(), entityType.getName());
			entityInfo = this.transToEntityInfo(entityType, metaEntity);
		} catch (Exception e) {
			logger
					.error(
							"Fail to query attibute from meta service!Change to read from database",
							e);
			throw ExceptionFactory.getException(getDBType(), e.getMessage());
		}
		return entityInfo;
	}

	/**
	 * The order of steps matters: the extension pk and the cacheable flag are set before
	 * transToORMColumn runs. The column pass skips the extension pk column, and each one-to-many
	 * EntityType copies the flag. The full attribute list is processed before getAttributeList, so
	 * when a column name repeats, the second pass overwrites the first in the upper-case keyed
	 * map.
	 */
	public EntityInfo transToEntityInfo(EntityType entityType,
			Entity metaEntity) throws DbException {

		EntityInfo entityInfo = new EntityInfo(entityType.getNamespace(),
				entityType.getName(), metaEntity.getTableName());
		entityInfo.setExtPk((String) metaEntity
				.getProperty("QUERY_EXT_TABLE_PK"));
		entityInfo.setExtTablename((String) metaEntity
				.getProperty("QUERY_EXT_TABLE_NAME"));
		Object cacheable = metaEntity.getProperty("QUERY_CACHEABLE");
		// A missing property means not cacheable; a non-null value that is not a Boolean fails
		// this cast with ClassCastException.
		boolean iscached = cacheable == null ? false : (Boolean) (cacheable);
		entityInfo.setCacheable(iscached);
		transToORMColumn(entityInfo, metaEntity.getAllAttributeList()
				.getAttributes());
		transToORMColumn(entityInfo, metaEntity.getAttributeList()
				.getAttributes());
		addRelationInfo(entityInfo, metaEntity);
		
		entityInfo.setAppCacheImplClassName(metaEntity.getUserDefClassName());

		if (logger.isDebugEnabled()) {
			logger
					.debug(
							"Successful to query ColumnInfo[namespace:{},metadefinename:{}] from metadataservice",
							entityType.getNamespace(), entityType.getName());
		}

		// An entity that yields no mapped columns is refused. The message joins namespace and name
		// with no separator between them.
		if (entityInfo.getColumnInfoMap().size() == 0) {
			throw new IllegalArgumentException(
					new StringBuilder(
							"Fail to query ColumnInfo[namespace metadefineName:")
							.append(entityType.getNamespace())
							.append(entityType.getName()).append(
									"from metadataservice").toString());
		}

		return entityInfo;
	}
	
	/**
	 * Keyed by attribute name. Reference-style attributes and single-valued attributes whose field
	 * type is an entity are recorded. The second loop runs over getAttributeList and replaces any
	 * entry of the same name from the first.
	 */
	private void addRelationInfo(EntityInfo entityInfo,Entity metaEntity){
		for (Attribute attribute : metaEntity.getAllAttributeList().getAttributes()) {
			if(ITypeEnum.STYLE_REF.type.equals(attribute.getDataTypeStyle())){
				entityInfo.getRelationMap().put(attribute.getName(), attribute);
			}
			else if(ITypeEnum.STYLE_SINGLE.type.equals(attribute.getDataTypeStyle()) 
					&& ITypeEnum.ENTITY.type.equals(attribute.getFieldType())){
				// 1对1的会添加
				entityInfo.getRelationMap().put(attribute.getName(), attribute);
			}
		}
		
		for (Attribute attribute : metaEntity.getAttributeList().getAttributes()) {
			if(ITypeEnum.STYLE_REF.type.equals(attribute.getDataTypeStyle())){
				entityInfo.getRelationMap().put(attribute.getName(), attribute);
			}
			else if(ITypeEnum.STYLE_SINGLE.type.equals(attribute.getDataTypeStyle()) 
					&& ITypeEnum.ENTITY.type.equals(attribute.getFieldType())){
				entityInfo.getRelationMap().put(attribute.getName(), attribute);
			}
		}
	}

	/**
	 * List-style attributes become one-to-many entries and get no column. The column equal to the
	 * extension pk, ignoring case, is also skipped; a null extension pk matches nothing. Every
	 * other attribute is stored under its upper-case column name, so "code" lands under "CODE". A
	 * key attribute becomes the pk column, and the last key seen wins.
	 */
	private void transToORMColumn(EntityInfo entityInfo,
			List<Attribute> attributeList) throws DbException {
		if (CollectionUtils.isEmpty(attributeList)) {
			return;
		}
		for (Attribute attribute : attributeList) {
			// 1：N类型
			if (ITypeEnum.STYLE_LIST.type.equals(attribute.getDataTypeStyle())) {
				// The child EntityType shares the parent's namespace, uses the attribute's data
				// type as its name, and inherits the parent's cacheable flag.
				entityInfo.getOneToManyMap().put(
						attribute.getName(),
						new EntityType(entityInfo.getNamespace(), attribute
								.getDataType(), entityInfo.isCacheable()));
				continue;
			}
			String columnName = attribute.getFieldName();
			// 扩展字段不算在主表里面
			if (columnName.equalsIgnoreCase(entityInfo.getExtPk())) {
				continue;
			}
			ORMColumnInfo ormColumnInfo = createORMColumn(entityInfo
					.getTableName(), attribute);
			if (attribute.isKey()) {
				entityInfo.setPkColumn(ormColumnInfo);
			}
			entityInfo.getColumnInfoMap().put(columnName.toUpperCase(),
					ormColumnInfo);
		}
	}
	/**
	 * Reference and entity field types are fixed to VARCHAR with no database lookup. Every other
	 * type is read from the physical table. A dynamic attribute with a non-empty dynamic table
	 * name is looked up in that table, for example "t_ext"; otherwise the entity's own table is
	 * used.
	 */
	private ORMColumnInfo createORMColumn(String defaultTableName,
			Attribute attribute) throws DbException {
		String columnName = attribute.getFieldName();
		ORMColumnInfo ormColumnInfo = new ORMColumnInfo();
		ormColumnInfo.setColumnName(columnName);
		// 直接置成metadata里面的字段类型
		ormColumnInfo.setColumnTypeName(attribute.getFieldType());
		ormColumnInfo.setFieldName(attribute.getName());
		ormColumnInfo.setFieldType(attribute.getDataType());
		ormColumnInfo.setExtColumn(attribute.isDynamic());
		ormColumnInfo.setDynamicTablename(attribute.getDynamicTable());
		ITypeEnum iTypeEnum=ITypeEnum.getTypeEnum(attribute.getFieldType());
		//引用参照
		if (ITypeEnum.STYLE_REF.equals(iTypeEnum) || ITypeEnum.ENTITY.equals(iTypeEnum)) {
			ormColumnInfo.setColumnType(Types.VARCHAR);
		}
		else {
			String tablename = ormColumnInfo.isExtColumn()
					&& StringUtils
							.isNotEmpty(ormColumnInfo.getDynamicTablename()) ? ormColumnInfo
					.getDynamicTablename()
					: defaultTableName;
			setColumnType(tablename, columnName, ormColumnInfo);
		}

		return ormColumnInfo;
	}
	
	/**
	 * Lookups use the upper-case column name. On a miss the table is refreshed and the lookup is
	 * tried once more. If the column is still absent, a warning is logged and the column type
	 * stays unset rather than failing. cacheColumnType itself throws when the table yields no
	 * columns at all.
	 */
	private void setColumnType(String tablename, String columnName,
			ORMColumnInfo ormColumnInfo) throws DbException {
		ORMColumnInfo columnInfo = cacheColumnType(tablename, null).get(
				columnName.toUpperCase());
		if (columnInfo == null) {
			refreshTable(tablename);
			columnInfo = cacheColumnType(tablename, null).get(
					columnName.toUpperCase());
		}
		if(columnInfo!=null){
			ormColumnInfo.setColumnType(columnInfo.getColumnType());
		}else{
			logger.warn("Fail to find columnInfo by table[{}] column[{}]",tablename,columnName.toUpperCase());
		}
	}
	/**
	 * A fresh ColCache is built when the tenant has none, but it is stored in tableColumnCache
	 * only after a non-empty load. An empty cached map counts as a miss. getORMMap from the parent
	 * class reads the table, and here the callers pass clz as null. Two threads missing together
	 * may both load, and the last put wins. A load with no columns throws UnKnownException naming
	 * the table and the datasource.
	 */
	protected Map<String, ORMColumnInfo> cacheColumnType(String table,
			Class clz) throws DbException {
		ColCache colCache = tableColumnCache.get(getTenantId());
		if (colCache == null) {
			colCache = new ColCache();
		}
		Map<String, ORMColumnInfo> result = (Map) colCache
				.getTypeCache().get(table);
		if (result == null || result.size() == 0) {
			result = getORMMap(table, clz);
			if (result.size() > 0) {
				colCache.getTypeCache().put(table, result);
				tableColumnCache.put(getTenantId(), colCache);
			} else {
				throw new UnKnownException(
						new StringBuilder("no column info for: ")
								.append(table).append(" at datasource: ")
								.append(
										this.jdbcTemplate.getDataSource()
												.toString()).toString());
			}
		}
		return result;
	}
	
	/**
	 * Unset tenants all share the "default" cache bucket.
	 */
	private String getTenantId() {
		return InvocationInfoProxy.getTenantid() == null ? "default"
				: InvocationInfoProxy.getTenantid();
	}
	
	/**
	 * Drops only this table's entry for the current tenant, then reloads it at once. The reload
	 * throws if the table yields no columns.
	 */
	protected void refreshTable(String tablename) throws DbException {
		ColCache colCache = tableColumnCache.get(getTenantId());
		if (colCache != null) {
			colCache.getTypeCache().remove(tablename);
		}
		cacheColumnType(tablename, null);
	}
	
	/**
	 * Asks the metadata service for each child entity and its foreign-key attribute. It builds the
	 * column info against the child's table and keys it by the child entity name, so two keys into
	 * the same child leave only the later one. The result always holds exactly one entry, keyed by
	 * namespace and name joined with no separator, and its inner map is empty when there are no
	 * children.
	 */
	@Override
	public Map<String, Map<String, ORMColumnInfo>> findFKColumn(
			BaseEntity parentEntity) throws DbException {
		Map<String, Map<String, ORMColumnInfo>> fkMap = new HashMap<String, Map<String,ORMColumnInfo>>();
		
		if(logger.isDebugEnabled()){
			logger.debug("Begin query table {} children table fk",parentEntity.getNamespace()+"-"+parentEntity.getMetaDefinedName());
		}
		Map<Attribute, Entity> entityMap = metadataService.getEntityAndFK(parentEntity.getNamespace(), parentEntity.getMetaDefinedName(), "");
		if(logger.isDebugEnabled()){
			logger.debug("Finish to  query children table by table {} ,result is {}",parentEntity.getNamespace()+"-"+parentEntity.getMetaDefinedName(),entityMap);
		}
		Map<String, ORMColumnInfo>  childFKMap= new HashMap<String, ORMColumnInfo>();
		if(entityMap==null||entityMap.isEmpty()){
			// 没有找到子表，拿个空的回去
		}else{
			Iterator<Entry<Attribute, Entity>> entityEntry=entityMap.entrySet().iterator();
			while(entityEntry.hasNext()){
				Entry<Attribute, Entity> entry = entityEntry.next();
				ORMColumnInfo ormColumnInfo = createORMColumn(entry.getValue().getTableName(), entry.getKey());
				childFKMap.put(entry.getValue().getName(), ormColumnInfo);
			}
		}
		fkMap.put(parentEntity.getNamespace()+parentEntity.getMetaDefinedName(), childFKMap);
		return fkMap;
	}

	@Override
	public List<CascadeTableType> queryChildrenTable(BaseEntity parentEntity) {
		return MetadataRepository.queryChildrenTable(parentEntity);
	}

	/**
	 * Each mapped pair with a non-null entity attribute gives one QuoteQueryType. It carries the
	 * entity's class, the interface attribute name and the entity attribute name, with empty
	 * strings in the other slots. A Throwable partway through is logged, and the items built so
	 * far are returned.
	 */
	@Override
	public List<QuoteQueryType> queryRefList(BaseEntity baseEntity, Class bizItf) {
		List<QuoteQueryType> quoteQueryTypeList = new ArrayList<QuoteQueryType>();
		try {
			Map<String, Map<Attribute, Attribute>> entityItfMap = metadataService
					.getImplementsAttributes(baseEntity.getNamespace(), baseEntity.getMetaDefinedName(), null);
			if (logger.isDebugEnabled()) {
				logger.debug("Query meta info [{}] by class {}", entityItfMap,
						bizItf.getName());
			}
			// Interface mappings are looked up by the interface's full class name here. If none is
			// found, an empty list is returned.
			if (entityItfMap == null || entityItfMap.isEmpty()
					|| !entityItfMap.containsKey(bizItf.getName())) {
				logger.warn(new StringBuilder(
						"Not found biz mapping by class ").append(
						bizItf.getName()).toString());
				return quoteQueryTypeList;
			}
			Map<Attribute, Attribute> attributeMap = entityItfMap
					.get(bizItf.getName());
			Iterator<Entry<Attribute, Attribute>> attributeEntry = attributeMap
					.entrySet().iterator();
			while (attributeEntry.hasNext()) {
				Entry<Attribute, Attribute> entry = attributeEntry.next();
				Attribute itfAttribute = entry.getKey();
				Attribute entityAttribute = entry.getValue();

				if (entityAttribute == null) {
					continue;
				}
				quoteQueryTypeList.add(new QuoteQueryType(baseEntity.getClass(),
						"", itfAttribute.getName(), entityAttribute.getName(),
						"", ""));
			}

		} catch (Throwable e) {
			logger.error(new StringBuilder("Fail to query MetaInfo by class [")
					.append(bizItf.getName()).append("]").toString(), e);
		}
		return quoteQueryTypeList;
	}

	/**
	 * refClass is instantiated to find its EntityType, then the parent entities are fetched keyed
	 * by their foreign-key attribute. Only keys whose field name appears in fk_ibdKey_setField_Map
	 * are handled, and each parent must map the IBDObject interface. Any Throwable is logged, and
	 * the partial list is returned.
	 */
	@Override
	public List<QuoteQueryType> queryRefList(Class refClass, Map<String, Map<String, String>> fk_ibdKey_setField_Map) {
		List<QuoteQueryType> quoteQueryTypeList = new ArrayList<QuoteQueryType>();
		try {
			EntityType entityType = MetaBeanHelper.findEntityType((BaseEntity) FastBeanHelper.initClass(
					refClass));
			Map<Attribute, Entity> fkEntityMap = metadataService.getEntityByFK(entityType.getNamespace(),
					entityType.getName(), null);
			if (logger.isDebugEnabled()) {
				logger.debug("Found parent table {} by child table {}",
						fkEntityMap, refClass.getName());
			}
			if (fkEntityMap == null || fkEntityMap.isEmpty()) {
				return quoteQueryTypeList;
			}
			Iterator<Map.Entry<Attribute, Entity>> entityEntry = fkEntityMap.entrySet().iterator();
			while (entityEntry.hasNext()) {
				Map.Entry<Attribute, Entity> entry = entityEntry.next();
				String fkName = entry.getKey().getFieldName();
				// The outer map's key is the foreign-key field name. Its inner map gives the
				// setter for each interface attribute name.
				if (fk_ibdKey_setField_Map.containsKey(fkName)) {


					String clzName = entry.getValue().getFullClassName();
					Map<String, Map<Attribute, Attribute>> entityItfMap = metadataService
							.getImplementsAttributes(entry.getValue().getNamespace(), entry.getValue().getName(), null);
					if (logger.isDebugEnabled()) {
						logger.debug("Query meta info [{}] by class {}", entityItfMap,
								clzName);
					}
					if (entityItfMap == null || entityItfMap.isEmpty()
							|| !entityItfMap.containsKey(IBDObject.class.getName())) {
						logger.warn(new StringBuilder(
								"Not found biz mapping by class ").append(
								refClass.getName()).toString());
					} else {
						Map<Attribute, Attribute> attributeMap = entityItfMap.get(IBDObject.class.getName());
						Map<String, String> setterMap = fk_ibdKey_setField_Map.get(fkName);

						Iterator<Entry<Attribute, Attribute>> attributeEntry = attributeMap
								.entrySet().iterator();
						while (attributeEntry.hasNext()) {
							Entry<Attribute, Attribute> attributeEntry2 = attributeEntry.next();
							Attribute itfAttribute = attributeEntry2.getKey();
							Attribute entityAttribute = attributeEntry2.getValue();
							if (entityAttribute == null) {
								continue;
							}

							// When the inner map has no entry for this interface attribute, the
							// setter passed here is null.
							quoteQueryTypeList.add(new QuoteQueryType(FastBeanHelper.findClzByName(
									clzName), fkName, itfAttribute
									.getName(), entityAttribute.getName(),
									setterMap.get(itfAttribute.getName()), ""));
						}
					}
				}
			}
		} catch (Throwable e) {
			logger.error(new StringBuilder("Fail to query MetaInfo by class [")
					.append(refClass.getName()).append("]").toString(), e);
		}
		return quoteQueryTypeList;
	}

	/**
	 * Returns the service's list as given. If the call throws, the initial empty list is returned
	 * instead.
	 */
	@Override
	public List<EnumItem> queryEnum(String enumClassId){
		List<EnumItem> enumList = new ArrayList<EnumItem>();
		try {
			enumList = metadataService
					.getEnumItemsByID(enumClassId, null);

			if (logger.isDebugEnabled()) {
				logger.debug("Query enum by namespace {} and classname {}", "com.cylerel.org", enumClassId);
			}
		} catch (Throwable e) {
			logger.error(new StringBuilder("Query enum by id ").append(enumClassId).toString(),e);
		}
		return enumList;
	}

	/**
	 * Reads getAttributeList, not getAllAttributeList. For each attribute named in enumTransMap,
	 * one QuoteQueryType is added per setter, carrying the attribute's type name. An unknown class
	 * or a failed lookup is logged, and the list built so far is returned.
	 */
	@Override
	public List<QuoteQueryType> queryEnumDef(Class<?> clz, Map<String, List<String>> enumTransMap) {
		List<QuoteQueryType> quoteQueryTypeList = new ArrayList<QuoteQueryType>();
		try {
			Entity entity = MetadataRepository.findEntity((Class) clz);
			List<Attribute> attributeList = entity.getAttributeList().getAttributes();
			if (logger.isDebugEnabled()) {
				logger.debug("Try to query Attribute Info [className:{}] from metadataservice,result is {}",clz.getName(),attributeList);
			}
			if (CollectionUtils.isEmpty(attributeList)) {
				return quoteQueryTypeList;
			}
			for (Attribute attribute : attributeList) {
				if(enumTransMap.containsKey(attribute.getName())){
					List<String> setterList = enumTransMap.get(attribute.getName());
					for(String setter:setterList){
						quoteQueryTypeList.add(new QuoteQueryType(
								attribute.getTypeName(), attribute.getName(), setter, ""));
					}
				}
			}
		} catch (Throwable e) {
			logger.error(new StringBuilder("Fail to query Attribute by classname ").append(clz.getName()).toString(),e);
		}
		return quoteQueryTypeList;
	}

	/**
	 * The class is turned into its EntityType and then handled by the EntityType overload.
	 */
	@Override
	public Map<String, ORMColumnInfo> getExtMapping(Class<?> clz)
			throws DbException {
		EntityType entityType=FastBeanHelper.getMetaEntityInfo(clz);
		return getExtMapping(entityType);
	}

	/**
	 * Runs the full queryColumnInfo, so it throws the same way. Only columns flagged as extension
	 * columns, copied from the attribute's dynamic flag, are kept, under their upper-case column
	 * names.
	 */
	@Override
	public Map<String, ORMColumnInfo> getExtMapping(EntityType entityType)
			throws DbException {
		Map<String, ORMColumnInfo> columnTypeMap = new HashMap<String, ORMColumnInfo>();
		EntityInfo entityInfo = queryColumnInfo(entityType);
		for (Entry<String, ORMColumnInfo> entry : entityInfo.getColumnInfoMap().entrySet()) {
			if(entry.getValue().isExtColumn()){
				columnTypeMap.put(entry.getKey(), entry.getValue());
			}
		}
		return columnTypeMap;
	}

}
