/*
 * Reads and writes entity values, using a Java bean property when it has both a getter and a
 * setter and the BaseEntity attribute map otherwise. It also resolves table and primary-key
 * information from the metadata repository. The EntityType for each class is cached in a
 * concurrent map, filled on first request by instantiating the class and reading its namespace and
 * meta name. Table and key lookups go from class to EntityType to the repository entity, in that
 * order.
 */
package com.galnovex.iuap.persistence.jdbc.framework.util;

import com.galnovex.iuap.persistence.bs.jdbc.meta.repository.MetadataRepository;
import com.galnovex.iuap.persistence.jdbc.framework.type.EntityType;
import com.galnovex.iuap.persistence.vo.BaseEntity;
import com.galnovex.metadata.spi.Attribute;
import com.galnovex.metadata.spi.Entity;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.util.ClassUtils;

/**
 * 实体的属性存取与元数据信息.
 * <p>
 * 实体类在构造方法中给出命名空间和元数据定义名；表名和主键由元数据服务给出.
 * </p>
 */
public class FastBeanHelper {

    /**
     * Entries are never removed, so the map holds one entry for each class ever asked about.
     */
    private static final Map<Class, EntityType> ENTITY_TYPES = new ConcurrentHashMap<>();

    /** 有读写方法的bean属性 */
    public static boolean hasProperty(Class clz, String name) {
        // A null name counts as no property rather than being passed to Spring.
        PropertyDescriptor pd = name == null ? null : BeanUtils.getPropertyDescriptor(clz, name);
        return pd != null && pd.getReadMethod() != null && pd.getWriteMethod() != null;
    }

    /** bean属性，或实体属性表中的值 */
    public static Object getProperty(Object bean, String name) {
        // Only full read-write bean properties are read through Spring's bean wrapper. Any other
        // name comes from the entity's attribute map, and for an object that is not a BaseEntity
        // the result is null.
        if (hasProperty(bean.getClass(), name)) {
            return PropertyAccessorFactory.forBeanPropertyAccess(bean).getPropertyValue(name);
        }
        return bean instanceof BaseEntity ? ((BaseEntity) bean).getAttributes().get(name) : null;
    }

    /** 按属性类型转换后写入bean属性，或写入实体属性表 */
    public static void setProperty(Object bean, String name, Object value) {
        // Spring's bean access converts the value to the property type, for example a numeric
        // column into an int property. Values written to the attribute map are stored as given,
        // and a non-entity bean without the property is left untouched.
        if (hasProperty(bean.getClass(), name)) {
            PropertyAccessorFactory.forBeanPropertyAccess(bean).setPropertyValue(name, value);
        } else if (bean instanceof BaseEntity) {
            ((BaseEntity) bean).getAttributes().put(name, value);
        }
    }

    /** 有值的属性名：bean属性和实体属性表 */
    public static <T> List<String> getPropertys(T bean) {
        List<String> names = new ArrayList<>();
        // Lists every read-write bean property, including those holding null, and then every
        // attribute map key, so a name present in both appears twice. "class" is left out because
        // it has no setter.
        for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(bean.getClass())) {
            if (pd.getReadMethod() != null && pd.getWriteMethod() != null) {
                names.add(pd.getName());
            }
        }
        if (bean instanceof BaseEntity) {
            names.addAll(((BaseEntity) bean).getAttributes().keySet());
        }
        return names;
    }

    public static Class findClzByName(String className) {
        try {
            // Loads through this class's class loader and rethrows a missing class as an unchecked
            // IllegalArgumentException.
            return ClassUtils.forName(className, FastBeanHelper.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Class not found: " + className, e);
        }
    }

    public static Object initClass(Class clz) {
        // Needs a usable no-argument constructor; otherwise Spring throws.
        return BeanUtils.instantiateClass(clz);
    }

    /** 实体类的命名空间和元数据定义名，取自它的一个新实例 */
    public static EntityType getMetaEntityInfo(Class clz) {
        EntityType entityType = ENTITY_TYPES.get(clz);
        if (entityType == null) {
            // Entity classes report their own namespace and meta name from a throwaway instance,
            // so their constructors must set both. Other classes use the package name and simple
            // name; for example, a.b.Order gives "a.b" and "Order".
            if (BaseEntity.class.isAssignableFrom(clz)) {
                BaseEntity entity = (BaseEntity) initClass(clz);
                entityType = new EntityType(entity.getNamespace(), entity.getMetaDefinedName());
            } else {
                entityType = new EntityType(ClassUtils.getPackageName(clz), clz.getSimpleName());
            }
            ENTITY_TYPES.put(clz, entityType);
        }
        return entityType;
    }

    public static String getMetaEntityName(Class clz) {
        return getMetaEntityInfo(clz).getName();
    }

    public static String getTableName(Class clz) {
        return findEntity(clz).getTableName();
    }

    /** 主键列名 */
    public static String getPkColumn(Class clz) {
        // Both key methods resolve the entity through the repository on every call, and only the
        // EntityType step is cached.
        return findPk(clz).getFieldName();
    }

    /** 主键属性名 */
    public static String getPKFieldName(Class clz) {
        return findPk(clz).getName();
    }

    private static Entity findEntity(Class clz) {
        EntityType entityType = getMetaEntityInfo(clz);
        return MetadataRepository.findEntity(entityType.getNamespace(), entityType.getName());
    }

    private static Attribute findPk(Class clz) {
        // The key attribute is read as an entity property under a fixed key and cast to Attribute.
        return (Attribute) findEntity(clz).getProperty("QUERY_ABSTRACTELEMENT_PROPERTY_KEY_PKEY");
    }
}
