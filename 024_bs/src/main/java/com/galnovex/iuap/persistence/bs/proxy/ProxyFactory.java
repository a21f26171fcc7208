/*
 * Builds cglib subclasses at runtime: getProxy and createImpl wrap Enhancer to route method calls
 * of a class to callbacks, optionally through a chosen constructor. createEntity and createClass
 * use BeanGenerator to add extra bean properties onto a BaseEntity subclass. The ORM variants
 * first turn extension column metadata into a property-name-to-type map with
 * generateMetaPropertyMap and pass that map on, so data flows from column metadata to type map to
 * generated class or instance. No state is shared; each call builds a fresh Enhancer or
 * BeanGenerator.
 */
package com.galnovex.iuap.persistence.bs.proxy;

import com.galnovex.iuap.persistence.bs.jdbc.framework.processor.MetaTypeEnum;
import com.galnovex.iuap.persistence.bs.util.MetaBeanHelper;
import com.galnovex.iuap.persistence.jdbc.framework.orm.ORMColumnInfo;
import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;
import com.galnovex.iuap.persistence.vo.BaseEntity;
import com.galnovex.metadata.mybatis.util.BaseTypeFactory;
import com.galnovex.metadata.mybatis.util.IType;
import com.galnovex.metadata.spi.ITypeEnum;

import java.util.HashMap;
import java.util.Map;

import net.sf.cglib.beans.BeanGenerator;
import net.sf.cglib.proxy.Callback;
import net.sf.cglib.proxy.CallbackFilter;
import net.sf.cglib.proxy.Enhancer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 代理工厂
 *
 */
public class ProxyFactory {
	private static final Logger logger = LoggerFactory.getLogger(ProxyFactory.class);

	/**
	 * 获得一个代理的实现
	 * 
	 * @param clz
	 * @return
	 */
	public static <T>  T getProxy(Class<T> clz, Callback callback) {
		// Passes null as the CallbackFilter, so with one callback every intercepted method goes to
		// it.
		return getProxy(clz, null, callback);
	}

	/**
	 * 获得带构造函数的代理实现
	 * 
	 * @param clz
	 * @param args    参数类型
	 * @param argsValue 参数值
	 * @param callback
	 * @return
	 */
	public static <T >T getProxy(Class<T> clz, Class[] args, Object[] argsValue, Callback callback) {
		return getProxy(clz, args, argsValue, null, callback);
	}

	/**
	 * 获得一个代理
	 * 
	 * @param clz
	 * @param filter
	 * @param callback
	 * @return
	 */
	public static <T> T getProxy(Class<T> clz, CallbackFilter filter, Callback... callback) {
		// The generated class extends clz, so clz cannot be final and create() needs a constructor
		// it can call without arguments; final methods are not intercepted.
		Enhancer enhancer = new Enhancer();
		enhancer.setSuperclass(clz);
		enhancer.setCallbacks(callback);
		enhancer.setCallbackFilter(filter);
		return (T) enhancer.create();
	}

	/**
	 * 获得一个带构造函数的代理实现
	 * 
	 * @param clz
	 * @param args
	 * @param argsValue
	 * @param callbackFilter
	 * @param callback
	 * @return
	 */
	public static <T> T getProxy(Class<T> clz, Class[] args, Object[] argsValue, CallbackFilter callbackFilter,
			Callback... callback) {
		Enhancer enhancer = new Enhancer();
		enhancer.setSuperclass(clz);
		enhancer.setCallbacks(callback);
		enhancer.setCallbackFilter(callbackFilter);
		// args picks the superclass constructor by parameter types and argsValue supplies its
		// arguments, so both arrays must line up index by index.
		return (T) enhancer.create(args, argsValue);
	}

	/**
	 * 获得实现接口的类
	 * 
	 * @param callback
	 * @return
	 */
	public static <T> T createImpl(Class superClass, Class[] interfaces, Callback callback) {
		return (T) Enhancer.create(superClass,interfaces, callback);
	}

	/**
	 * With a non-empty typeMap, each entry becomes a property with getter and setter on a
	 * generated subclass of superClass, and a new instance of it is returned; a null or empty map
	 * generates nothing and falls back to MetaBeanHelper.initClass.
	 */
	public static <T extends BaseEntity> T createEntity(Map<String, Class> typeMap, Class<? extends BaseEntity> superClass) {
		if(typeMap != null && !typeMap.isEmpty()){
			BeanGenerator generator = new BeanGenerator();
			for(Map.Entry<String, Class> entry : typeMap.entrySet()){
				generator.addProperty(entry.getKey(), entry.getValue());
			}
			generator.setSuperclass(superClass);
			T extensionEntity = (T)generator.create();
			return extensionEntity;
		}
		return MetaBeanHelper.initClass(superClass);
	}

	/**
	 * Same generation as createEntity but returns the class; a null or empty typeMap returns
	 * superClass unchanged.
	 */
	public static Class<? extends BaseEntity> createClass(Map<String, Class> typeMap, Class<? extends BaseEntity> superClass) {
		if(typeMap != null && !typeMap.isEmpty()){
			BeanGenerator generator = new BeanGenerator();
			for(Map.Entry<String, Class> entry : typeMap.entrySet()){
				generator.addProperty(entry.getKey(), entry.getValue());
			}
			generator.setSuperclass(superClass);
			Class<? extends BaseEntity> generatorClass = (Class<? extends BaseEntity>)generator.createClass();
			return generatorClass;
		}

		return superClass;
	}

	/**创建对象
	 */
	public static Class<? extends BaseEntity> createClassByORM(Map<String,ORMColumnInfo> extORMColumnMap, Class<? extends BaseEntity> superClass){
		// If every extension field already exists on superClass the map comes back empty and
		// superClass itself is returned.
		Map<String,Class> typeMap =  generateMetaPropertyMap(extORMColumnMap, superClass);
		return createClass(typeMap, superClass);
	}

	/**创建对象
	 */
	public static <T extends BaseEntity> T createEntityByORM(Map<String,ORMColumnInfo> extORMColumnMap, Class<? extends BaseEntity> superClass){
		Map<String,Class> typeMap =  generateMetaPropertyMap(extORMColumnMap, superClass);
		return createEntity(typeMap, superClass);
	}

	/** 创建扩展实体的属性集合
	 */
	public static Map<String, Class> generateMetaPropertyMap(Map<String, ORMColumnInfo> extORMColumnMap, Class<? extends BaseEntity> superClass){
		Map<String,Class> extPropertyMap = new HashMap<>();
		if(extORMColumnMap == null || extORMColumnMap.isEmpty()){
			return extPropertyMap;
		}

		try {
			for (Map.Entry<String, ORMColumnInfo> entry : extORMColumnMap.entrySet()) {
				ORMColumnInfo ormColumnInfo = entry.getValue();
				// Fields the superclass already has as properties are skipped, so BeanGenerator is
				// not asked to add a duplicate.
				if (FastBeanHelper.hasProperty(superClass, ormColumnInfo.getFieldName())) {
					continue;
				}

				Class clzType;
				// Enum columns take their class from MetaTypeEnum by the column's type code; other
				// type names are looked up in BaseTypeFactory, and a name with no registered IType
				// falls back to String, so a field memo of such a type maps to memo →
				// String.class.
				if (ITypeEnum.ENUM.type.equals(ormColumnInfo.getColumnTypeName())) {
					clzType = MetaTypeEnum.getEnumType(ormColumnInfo.getColumnType()).getClz();
				} else {
					IType type = BaseTypeFactory.getInstance().getBaseTypeByType(ormColumnInfo.getColumnTypeName());
					clzType = type == null ? String.class
							: FastBeanHelper.findClzByName(type.getFullClassName());
				}

				extPropertyMap.put(ormColumnInfo.getFieldName(), clzType);
			}
		}catch (Throwable e){
			// A failure ends the loop. It is logged and rethrown, so no partial property map is
			// returned.
			String msg = new StringBuilder("Not found property type by -- ").append(extORMColumnMap).toString();
			logger.error(msg, e);
			throw new RuntimeException(msg, e);
		}

		return extPropertyMap;
	}
}
