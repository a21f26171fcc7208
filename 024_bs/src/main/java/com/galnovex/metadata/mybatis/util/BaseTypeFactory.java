/*
 * Maps a type code to the Java class name of a basic type through one shared instance. The code is
 * decoded by ITypeEnum and looked up in an EnumMap that the private constructor fills once.
 */
package com.galnovex.metadata.mybatis.util;

import com.galnovex.metadata.spi.ITypeEnum;
import java.util.EnumMap;
import java.util.Map;

/**
 * 按类型编码(Attribute.fieldType)给出基本类型；不是基本类型的编码为null.
 */
public class BaseTypeFactory {

    private static final BaseTypeFactory INSTANCE = new BaseTypeFactory();

    private final Map<ITypeEnum, String> classNames = new EnumMap<>(ITypeEnum.class);

    private BaseTypeFactory() {
        classNames.put(ITypeEnum.STRING, "java.lang.String");
        classNames.put(ITypeEnum.DECIMAL, "java.math.BigDecimal");
        classNames.put(ITypeEnum.INTEGER, "java.lang.Integer");
        classNames.put(ITypeEnum.BOOLEAN, "java.lang.Boolean");
        classNames.put(ITypeEnum.DATETIME, "java.util.Date");
    }

    public static BaseTypeFactory getInstance() {
        return INSTANCE;
    }

    public IType getBaseTypeByType(String type) {
        // getTypeEnum reads unknown codes as STRING, so they yield java.lang.String. Only known
        // non-basic codes, such as ENTITY "201" or REF "204", find no entry and give null. Each
        // call builds a new IType.
        final String className = classNames.get(ITypeEnum.getTypeEnum(type));
        return className == null ? null : new IType() {
            @Override
            public String getFullClassName() {
                return className;
            }
        };
    }
}
