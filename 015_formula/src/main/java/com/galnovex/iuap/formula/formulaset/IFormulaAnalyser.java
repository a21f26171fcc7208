/*
 * Declares splitting formula strings into a raw list and building a string-keyed map of validation
 * types.
 */
package com.galnovex.iuap.formula.formulaset;

import java.util.List;
import java.util.Map;

public interface IFormulaAnalyser {
    @SuppressWarnings("rawtypes")
    List split(String[] formulas);

    Map<String,IFormulaValidateType> getReturnType(String[] formulas) throws FormulaValidateException;
}
