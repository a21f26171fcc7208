/*
 * Resolves an Attribute's data type name to a class through FastBeanHelper and, when that class is
 * a BaseEntity subclass, to the class's table name.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.util;

import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;
import com.galnovex.iuap.persistence.vo.BaseEntity;
import com.galnovex.metadata.spi.Attribute;

import org.apache.commons.lang3.StringUtils;

public class MetadataSPIUtils {
    public static String getTableName(Attribute attribute) {
        Class clz = getAttrRefClz(attribute);
        // Returns the empty string both when the lookup yields null and when the class is not a
        // BaseEntity, so the result cannot tell these two cases apart.
        return clz == null ? StringUtils.EMPTY :
                BaseEntity.class.isAssignableFrom(clz) ?
                        FastBeanHelper.getTableName(clz) :
                        StringUtils.EMPTY;
    }

    /**
     * 根据属性获取其类型对应的实体类
     */
    public static Class getAttrRefClz(Attribute attribute) {
        // The attribute's getDataType() value is used directly as the class name to look up.
        Class attrClz = FastBeanHelper.findClzByName(attribute.getDataType());
        return attrClz;
    }
}
