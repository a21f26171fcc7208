/*
 * Formula function that returns, as an Integer from String.lastIndexOf, the last position of one
 * string inside another; function checks for exactly two arguments, and lastIndexOf requires both
 * of them to be Strings.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.ArrayList;

public class LastIndexOf extends NcInnerFunction implements IFormulaValidate {

	public LastIndexOf() {
		this.numberOfParameters = 2;
		this.functionType = 0;
		this.functionDesc = NCLangRes4VoTransl.getNCLangRes().getStrByID(
				"formulaparse", "UPPformulaparse-000122");
	}

	public Object function(java.util.List param) throws ParseException {
		if ((param == null) || (param.size() != 2)) {
			throw new ParseException(
					NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse",
							"UPPformulaparse-000123"));
		}
		Object param1 = param.get(0);
		Object param2 = param.get(1);
		return lastIndexOf(param1, param2);
	}

	private Integer lastIndexOf(Object param1, Object param2)
			throws ParseException {
		// A null argument or any non-String type reaches the ParseException below. For example,
		// "abcabc" and "bc" give 4, a missing substring gives -1, and an empty second string gives
		// the first string's length.
		if ((param1 instanceof String) && (param2 instanceof String)) {
			int res = param1.toString().lastIndexOf(param2.toString());
			return res;
		}

		throw new ParseException("Invalid parameter type");
	}

	public java.util.List<FormulaTypePair> getValidParamTypePairs() {
		java.util.List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
		// Declares one signature only: two STRING arguments to an INT result.
		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.STRING, IFormulaValidateType.STRING },
				IFormulaValidateType.INT));
		return result;
	}
}
