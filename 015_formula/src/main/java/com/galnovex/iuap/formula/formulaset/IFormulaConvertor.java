/*
 * Rewrites a formula string, and separately processes a JEPExpression, which may throw
 * FormulaException.
 */
package com.galnovex.iuap.formula.formulaset;

import com.galnovex.iuap.formula.formulaset.jep.JEPExpression;

public interface IFormulaConvertor {
    String preConvert(String formula);

    void postConvert(JEPExpression expression) throws FormulaException;
}
