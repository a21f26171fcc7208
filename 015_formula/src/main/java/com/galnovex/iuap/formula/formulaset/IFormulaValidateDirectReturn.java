/*
 * FormulaTypeRuleAnalyser.getReturnType returns this type as is, without matching argument pairs.
 */
package com.galnovex.iuap.formula.formulaset;

/**
 * 类型验证接口，对返回值类型固定的情况，直接提供返回值类型
 */
public interface IFormulaValidateDirectReturn extends IFormulaValidate {
    IFormulaValidateType getReturnType();
}
