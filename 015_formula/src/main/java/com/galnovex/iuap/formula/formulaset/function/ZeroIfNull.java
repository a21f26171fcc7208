/*
 * Implements a formula function that replaces a missing value with zero: function requires exactly
 * one argument, and zeroIfNull returns a Double 0 for a null-like or empty-string argument and the
 * argument itself otherwise.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.formulaset.util.FormulaUtils;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.ArrayList;
import java.util.List;

public class ZeroIfNull extends NcInnerFunction implements IFormulaValidate{

	public ZeroIfNull() {
		super();
		numberOfParameters = 1;
		functionDesc = NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000185");//如果参数为空，则返回0<br>语法：ZeroIfNull(数值型参数、bool型参数、xml型参数)，例如：ZeroIfNull(AAA)
		functionType = 1;
	}

	public Object function(List param) throws ParseException {
		if (param == null || param.size() != 1) {
			throw new ParseException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000186"));//只能有一个参数。
		}
		Object param1 = param.get(0);

		return zeroIfNull(param1);
	}

	private Object zeroIfNull(Object param1) throws ParseException {
		// For example null or "" gives 0.0, while a non-empty string that isParamNull does not
		// flag is returned as is.
		if (!FormulaUtils.isParamNull(param1)) {
			if (param1 instanceof String && (param1.toString().length() == 0))
				return new Double(0);
			else {
				return param1;
			}
		} else {
			return new Double(0);
		}
	}

	public List<FormulaTypePair> getValidParamTypePairs() {
		// Declares a single pair of STRING types with a STRING result.
		List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.STRING,IFormulaValidateType.STRING}, IFormulaValidateType.STRING));
		return result;
	}

}
