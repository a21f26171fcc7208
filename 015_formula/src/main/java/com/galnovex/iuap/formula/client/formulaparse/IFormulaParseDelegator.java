/*
 * Contract for objects that register their formula functions on a JEP expression parser.
 */
package com.galnovex.iuap.formula.client.formulaparse;

import com.galnovex.iuap.formula.formulaset.jep.JEPExpressionParser;

/**
 * <p>
 * 公式解析委托接口
 * </p>
 */
public interface IFormulaParseDelegator {
  
  void addFunctions(JEPExpressionParser parser);

}
