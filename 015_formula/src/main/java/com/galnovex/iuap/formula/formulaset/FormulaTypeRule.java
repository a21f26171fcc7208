/*
 * Data holder for one type-checking rule: a rule kind, a parameter index and a set of allowed
 * types, read and replaced through plain accessors.
 */
package com.galnovex.iuap.formula.formulaset;

import java.util.HashSet;
import java.util.Set;

/**
 * 函数的类型验证规则
 */
@SuppressWarnings("WeakerAccess")
public class FormulaTypeRule {

    /**
     * 跟index对应的param相同的类型
     * 所有类型
     * 特定类型
     */
    public enum RuleType {SAME_WITH_INDEX_PARAM, ALL_TYPES, SPECIAL_TYPES};

    /**
     * Null after the no-argument constructor until setRuleType is called.
     */
    private RuleType ruleType;
    private int paramIndex;

    /**
     * Defaults to an empty HashSet; the three-argument constructor and setTypeSet replace it with
     * the given set, which may be null.
     */
    private Set<IFormulaValidateType> typeSet = new HashSet<IFormulaValidateType>();

    public FormulaTypeRule() {
    }

    public FormulaTypeRule(FormulaTypeRule.RuleType ruleType, int paramIndex, Set<IFormulaValidateType> typeSet) {
        this.ruleType = ruleType;
        this.paramIndex = paramIndex;
        this.typeSet = typeSet;
    }

    public FormulaTypeRule.RuleType getRuleType() {
        return ruleType;
    }

    public void setRuleType(FormulaTypeRule.RuleType ruleType) {
        this.ruleType = ruleType;
    }

    public int getParamIndex() {
        return paramIndex;
    }

    public void setParamIndex(int paramIndex) {
        this.paramIndex = paramIndex;
    }

    public Set<IFormulaValidateType> getTypeSet() {
        return typeSet;
    }

    public void setTypeSet(Set<IFormulaValidateType> typeSet) {
        this.typeSet = typeSet;
    }
}
