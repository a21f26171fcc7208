/*
 * Supplies allowed argument/return type pairs; validateParamPair treats a null list as accepting
 * any arguments.
 */
package com.galnovex.iuap.formula.formulaset;

import java.util.List;

public interface IFormulaValidate {
    List<FormulaTypePair> getValidParamTypePairs();
}
