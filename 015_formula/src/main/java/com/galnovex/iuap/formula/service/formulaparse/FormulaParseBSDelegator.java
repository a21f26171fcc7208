/*
 * Implements the function-registration hook as a no-op, leaving the passed JEP parser exactly as
 * it was.
 */
package com.galnovex.iuap.formula.service.formulaparse;

import com.galnovex.iuap.formula.client.formulaparse.IFormulaParseDelegator;
import com.galnovex.iuap.formula.formulaset.jep.JEPExpressionParser;

public class FormulaParseBSDelegator implements IFormulaParseDelegator {

	@Override
	public void addFunctions(JEPExpressionParser jepParser) {
		// 服务端不增加额外的函数
	}

}
