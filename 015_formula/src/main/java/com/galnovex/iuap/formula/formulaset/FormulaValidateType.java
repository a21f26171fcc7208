package com.galnovex.iuap.formula.formulaset;

/**
 * 不同运算符、函数支持的输入类型及其返回值类型
 */
@SuppressWarnings("WeakerAccess")
public enum FormulaValidateType {
    /**
     * Declaration order sets each ordinal; appending new constants keeps existing ordinals.
     */
    ALL, // 任意类型
    NULL, // NULL/null
    INT, // Integer
    STRING, //String
    DATE, // Date
    NUMBER, //Number、有理数
    DOUBLE, //double
    OBJECT, //普通对象类型
    BOOLEAN, //boolean
    COMPLEX, //复数
    UNSURE // 未确定类型

}
