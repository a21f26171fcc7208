/*
 * Formula function that returns a string's character count as an Integer; function checks for one
 * argument, and length maps a value flagged by FormulaUtils.isParamNull to 0 instead of failing.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.formulaset.util.FormulaUtils;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.ArrayList;

public class Length extends NcInnerFunction implements IFormulaValidate {

	public Length() {
		this.numberOfParameters = 1;
		this.functionType = 0;
		this.functionDesc = NCLangRes4VoTransl.getNCLangRes().getStrByID(
				"formulaparse", "UPPformulaparse-000129");
	}

	public Object function(java.util.List param) throws ParseException {
		if ((param == null) || (param.size() != 1)) {
			throw new ParseException(
					NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse",
							"UPPformulaparse-000130"));
		}
		Object param1 = param.get(0);
		return length(param1);
	}

	private Integer length(Object param1) throws ParseException {
		if (FormulaUtils.isParamNull(param1))
			return Integer.valueOf(0);
		// Only Strings are measured: a number such as 123 is not converted to text and ends in the
		// ParseException. For example, "abc" gives 3 and "" gives 0.
		if (param1 instanceof String) {
			String result = param1.toString();
			return Integer.valueOf(result.length());
		}

		throw new ParseException("Invalid parameter type");
	}

	public java.util.List<FormulaTypePair> getValidParamTypePairs() {
		java.util.List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
		
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.STRING}, IFormulaValidateType.INT));
        // The NULL signature matches the branch above that returns 0 as an INT.
        result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NULL}, IFormulaValidateType.INT));
		
		return result;
	}
}
