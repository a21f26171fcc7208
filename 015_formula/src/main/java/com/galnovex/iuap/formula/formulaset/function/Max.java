/*
 * Formula function that returns the larger of two values as chosen by the inherited Compare;
 * function checks for exactly two arguments and returns one of them unchanged rather than a new
 * number.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.ArrayList;

public class Max extends NcInnerFunction implements IFormulaValidate {

	public Max() {
		this.numberOfParameters = 2;
		this.functionType = 1;
		this.functionDesc = NCLangRes4VoTransl.getNCLangRes().getStrByID(
				"formulaparse", "UPPformulaparse-000131");
	}

	public Object function(java.util.List param) throws ParseException {
		if ((param == null) || (param.size() != 2)) {
			throw new ParseException(
					NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse",
							"UPPformulaparse-000132"));
		}
		Object param1 = param.get(0);
		Object param2 = param.get(1);
		return max(param1, param2);
	}

	private Object max(Object param1, Object param2) throws ParseException {
		// A Compare result of 0 or more returns param1 and a negative one returns param2, so a
		// zero result keeps the first argument; any exception from Compare propagates to the
		// caller.
		return (Compare(param1, param2) >= 0 ? param1 : param2);
	}

	public java.util.List<FormulaTypePair> getValidParamTypePairs() {
		java.util.List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
		
		// Both entries declare NUMBER, NUMBER to NUMBER.
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NUMBER, IFormulaValidateType.NUMBER},IFormulaValidateType.NUMBER));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NUMBER, IFormulaValidateType.NUMBER},IFormulaValidateType.NUMBER));
		
		return result;
	}
}
