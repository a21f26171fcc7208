/*
 * Formula function that returns the smaller of two values as chosen by the inherited Compare;
 * function checks for exactly two arguments and hands back one of the original objects.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.ArrayList;

public class Min extends NcInnerFunction implements IFormulaValidate {

	public Min() {
		this.numberOfParameters = 2;
		this.functionType = 1;
		this.functionDesc = NCLangRes4VoTransl.getNCLangRes().getStrByID(
				"formulaparse", "UPPformulaparse-000139");
	}

	public Object function(java.util.List param) throws ParseException {
		// A null list, or any count other than two, fails here before get is reached.
		if ((param == null) || (param.size() != 2)) {
			throw new ParseException(
					NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse",
							"UPPformulaparse-000140"));
		}
		Object param1 = param.get(0);
		Object param2 = param.get(1);
		return min(param1, param2);
	}

	private Object min(Object param1, Object param2) throws ParseException {
		// A Compare result of 0 or more returns param2, so a zero result returns the second
		// argument, which is the opposite choice from Max.
		return (Compare(param1, param2) >= 0 ? param2 : param1);
	}

	public java.util.List<FormulaTypePair> getValidParamTypePairs() {
		java.util.List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
		
		// Both entries declare NUMBER, NUMBER to NUMBER.
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NUMBER, IFormulaValidateType.NUMBER},
				IFormulaValidateType.NUMBER));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NUMBER, IFormulaValidateType.NUMBER},
				IFormulaValidateType.NUMBER));
		
		return result;
	}
}
