/*
 * Turns entities into instances of classes that ProxyFactory generates from ORM column maps,
 * copying field values and entity state into them, and strips cglib-generated subclasses back to
 * their superclass. findEntityType gives the namespace and name that proxyEntityList joins to look
 * up each entity's column map. initClass builds the generated instance and addParam fills it. When
 * the generated class equals the entity's own class, the original entity is kept instead of a
 * copy.
 */
package com.galnovex.iuap.persistence.bs.util;

import com.galnovex.iuap.persistence.bs.proxy.ProxyFactory;
import com.galnovex.iuap.persistence.jdbc.framework.exception.DbException;
import com.galnovex.iuap.persistence.jdbc.framework.orm.ORMColumnInfo;
import com.galnovex.iuap.persistence.jdbc.framework.type.EntityType;
import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;
import com.galnovex.iuap.persistence.vo.BaseEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 工具类
 *
 *
 */
public class MetaBeanHelper {
	
	private static final Pattern PATTERN_CGLIB = Pattern
			.compile(".*\\$\\$BeanGeneratorByCGLIB\\$\\$.*");

	/**
	 * 去掉cglib类
	 * 
	 * @param clz
	 * @return
	 */
	public static Class unWrapCglib(Class clz) {
		// Only names containing $$BeanGeneratorByCGLIB$$ are unwrapped, and only one level up;
		// null comes back unchanged.
		if (!(clz == null) && PATTERN_CGLIB.matcher(clz.getName()).matches()) {
			return clz.getSuperclass();
		}
		return clz;
	}

	/**
	 * 构造EntityType
	 * 
	 * @param vo
	 * @return
	 */
	public static <T extends BaseEntity> EntityType findEntityType(T vo) {
		Class clz = null;
		clz = vo.getClass();
		// A plain BaseEntity carries its metadata in its own namespace and defined name;
		// subclasses get theirs from FastBeanHelper by class.
		if (clz.equals(BaseEntity.class))
			return new EntityType(vo.getNamespace(), vo.getMetaDefinedName());
		else
			return FastBeanHelper.getMetaEntityInfo(clz);
	}

	/**
	 * 创建参数entity
	 * 
	 * @param vos
	 * @param type
	 * @param ormColumnInfoMap
	 * @return
	 */
	public static <T extends BaseEntity> List<T> proxyEntity(List<T> vos, Class type, Map<String, ORMColumnInfo> ormColumnInfoMap) throws DbException {

		Class subType = ProxyFactory.createClassByORM(ormColumnInfoMap, type);
		// Every entity shares one generated type here, so the check runs once; the result is
		// either a new list of copies or the input list itself.
		if (!subType.equals(type)){
			List<T> subList = new ArrayList<T>();
			for(BaseEntity entity : vos){
				T subEntity = (T) initClass(subType);
				addParam(entity, ormColumnInfoMap, subEntity);
				subList.add(subEntity);
			}
			return subList;
		}else return vos;
	}
	
	/**
	 * 处理数据问题
	 * @param vos
	 * @param typeORMColumnMap
	 * @return
	 * @throws DbException 
	 */
	public static <T extends BaseEntity> List<T> proxyEntityList(List<T> vos, Map<String, Map<String, ORMColumnInfo>> typeORMColumnMap) throws DbException{
		List<T> subList = new ArrayList<T>();
		for (T vo : vos) {
            EntityType entityType = findEntityType(vo);
            // The lookup key is the namespace and name joined with no separator, unlike
            // createCacheKey, which puts a dot between them.
            Map<String, ORMColumnInfo> ormColumnInfoMap = typeORMColumnMap.get(entityType.getNamespace() + entityType.getName());
            Class subType = ProxyFactory.createClassByORM(ormColumnInfoMap, vo.getClass());
            if (!subType.equals(vo.getClass())) {
            	T subEntity = (T) initClass(subType);
				addParam(vo, ormColumnInfoMap, subEntity);
				subList.add(subEntity);
            } else {
            	subList.add(vo);
            }
		}
		return subList;
	}
	
	

	/**
	 * 创建子类实例
	 * 
	 * @param clz
	 * @return
	 */
	public static <T extends BaseEntity> T initClass(Class<? extends BaseEntity> clz) {
		T vo = null;
		try {
			// Needs an accessible no-argument constructor; both reflection failures are rethrown
			// as IllegalArgumentException.
			vo = (T) clz.newInstance();
		} catch (InstantiationException e) {
			throw new IllegalArgumentException(
					"Parameter Class can not be instantiated!!");
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(" Illegal Parameter!!");
		}
		return vo;
	}


	public static String createCacheKey(String namespace, String name) {
		return namespace + "." + name;
	}

	public static String createRelaCacheKey(String namespace, String name){
		// Same key as createCacheKey with .rela appended, so ns and Order give ns.Order.rela.
		return namespace + "." + name + ".rela";
	}
	
    /**
     * 添加属性
     * @param vo
     * @param ormColumnInfoMap
     * @param subEntity
     */
	private static <T extends BaseEntity> void addParam(T vo,
			Map<String, ORMColumnInfo> ormColumnInfoMap, T subEntity) {
		// 属性填充
		for (Map.Entry<String, ORMColumnInfo> ormColumnInfoEntry : ormColumnInfoMap
				.entrySet()) {
			// Each mapped field name is read from the source as an attribute and set on the copy,
			// so only fields in the column map are carried over.
			String attrKey = ormColumnInfoEntry.getValue().getFieldName();
			FastBeanHelper.setProperty(subEntity, attrKey,
					vo.getAttribute(attrKey));
		}
		// Status, changed property names and metadata names are copied after the fields, so the
		// copy keeps the source's persistence state and metadata identity.
		subEntity.setStatus(vo.getStatus());
		subEntity.setChangedPropertyNames(vo.getChangedPropertyNames());
		subEntity.setNamespace(vo.getNamespace());
		subEntity.setMetaDefinedName(vo.getMetaDefinedName());
	}
}
