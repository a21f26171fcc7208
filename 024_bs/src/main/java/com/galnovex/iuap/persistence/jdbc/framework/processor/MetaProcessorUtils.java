/*
 * Builds entities from result rows, with a fresh instance for each row. If EntityInfo is given, it
 * stamps the namespace and meta name and maps columns through its column map. Other columns go to
 * a bean property matched ignoring case, or into the attribute map under the lower-cased label.
 * Values are read by JDBC type through getColumnValue and written with FastBeanHelper.setProperty.
 */
package com.galnovex.iuap.persistence.jdbc.framework.processor;

import com.galnovex.iuap.persistence.bs.jdbc.framework.type.EntityInfo;
import com.galnovex.iuap.persistence.jdbc.framework.orm.ORMColumnInfo;
import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;
import com.galnovex.iuap.persistence.vo.BaseEntity;
import java.beans.PropertyDescriptor;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.springframework.beans.BeanUtils;

/**
 * 把结果行转为实体：列按元数据映射到属性；没有元数据的列按名称(不分大小写)映射到bean属性，否则以小写列名存入实体.
 */
public class MetaProcessorUtils extends ProcessorUtils {

    public static <T> List<T> toBeanList(ResultSet rs, Class<? extends BaseEntity> clz, EntityInfo entityInfo)
            throws SQLException {
        List<T> list = new ArrayList<>();
        // Consumes every remaining row, and an empty result gives an empty list.
        while (rs.next()) {
            list.add((T) toRow(rs, clz, entityInfo));
        }
        return list;
    }

    /** 第一行，无行时为null */
    public static <T> T toBean(ResultSet rs, Class<? extends BaseEntity> clz, EntityInfo entityInfo)
            throws SQLException {
        // Moves the cursor one row only and leaves later rows unread.
        return rs.next() ? (T) toRow(rs, clz, entityInfo) : null;
    }

    private static BaseEntity toRow(ResultSet rs, Class<? extends BaseEntity> clz, EntityInfo entityInfo)
            throws SQLException {
        BaseEntity entity = (BaseEntity) FastBeanHelper.initClass(clz);
        if (entityInfo != null) {
            entity.setNamespace(entityInfo.getNamespace());
            entity.setMetaDefinedName(entityInfo.getMetaDefineName());
        }
        ResultSetMetaData md = rs.getMetaData();
        for (int i = 1; i <= md.getColumnCount(); i++) {
            String label = md.getColumnLabel(i);
            // The label is upper-cased before lookup, so the map has to be keyed by upper-case
            // names. For example, label "user_name" finds the key "USER_NAME".
            ORMColumnInfo column = entityInfo == null ? null : entityInfo.getColumnInfoMap().get(label.toUpperCase());
            // A label missing from the map falls back to bean-property matching, the same as when
            // no EntityInfo is given.
            String name = column != null ? column.getFieldName() : propertyName(clz, label);
            FastBeanHelper.setProperty(entity, name, getColumnValue(md.getColumnType(i), rs, i));
        }
        return entity;
    }

    private static String propertyName(Class<?> clz, String label) {
        for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(clz)) {
            // Only properties with a setter count. For example, label "USERNAME" matches property
            // "userName", but "USER_NAME" does not and becomes "user_name".
            if (pd.getWriteMethod() != null && pd.getName().equalsIgnoreCase(label)) {
                return pd.getName();
            }
        }
        return label.toLowerCase();
    }
}
