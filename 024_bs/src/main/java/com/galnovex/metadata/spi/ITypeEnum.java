/*
 * Codes for attribute types and styles; each constant keeps its string code in the public type
 * field.
 */
package com.galnovex.metadata.spi;

/**
 * 属性类型(Attribute.fieldType)与属性样式(Attribute.dataTypeStyle)的编码.
 */
public enum ITypeEnum {

    STRING("1"), DECIMAL("2"), INTEGER("4"), BOOLEAN("32"), DATETIME("33"),
    ENTITY("201"), ENUM("203"), REF("204"), COLLECTION("205"),
    STYLE_SINGLE("300"), STYLE_LIST("301"), STYLE_REF("305");

    public final String type;

    ITypeEnum(String type) {
        this.type = type;
    }

    /** 未知编码按字符串类型 */
    public static ITypeEnum getTypeEnum(String type) {
        // Linear search over every constant. An unknown or null code falls back to STRING: "999"
        // gives STRING, while "33" gives DATETIME.
        for (ITypeEnum value : values()) {
            if (value.type.equals(type)) return value;
        }
        return STRING;
    }

    /** 枚举值的类型(Enumerate.dataType)同为类型编码 */
    public static ITypeEnum getTypeEnumByID(String id) {
        return getTypeEnum(id);
    }
}
