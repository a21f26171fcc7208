/*
 * Formula function that reports whether its single argument is empty. It returns Boolean.TRUE for
 * a value that FormulaUtils.isParamNull flags or for a zero-length String, and Boolean.FALSE
 * otherwise; function checks the argument count and then delegates to isEmpty.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.formulaset.util.FormulaUtils;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.ArrayList;

public class IsEmpty extends NcInnerFunction implements IFormulaValidate {

	public IsEmpty() {
		this.numberOfParameters = 1;
		this.functionType = 0;
		this.functionDesc = NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000215");
	}

	public Object function(java.util.List param) throws ParseException {
		// A null list, or any count other than one, is rejected before indexing, so param.get(0)
		// cannot go out of range.
		if ((param == null) || (param.size() != 1)) {
			throw new ParseException(
					NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000216"));
		}
		Object param1 = param.get(0);
		return isEmpty(param1);
	}

	private Boolean isEmpty(Object param1) throws ParseException {
		if (FormulaUtils.isParamNull(param1)) {
			return Boolean.TRUE;
		}
		// Only a zero-length String counts as empty: " " has length 1 and yields FALSE, and
		// non-String values such as 0 also fall through to FALSE.
		if ((param1 instanceof String) && (param1.toString().length() == 0)) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	public java.util.List<FormulaTypePair> getValidParamTypePairs() {
		java.util.List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
		// Three signatures are accepted (STRING, NULL and ALL), each mapping one argument to
		// BOOLEAN.
		result.add(new FormulaTypePair(new IFormulaValidateType[] { IFormulaValidateType.STRING }, IFormulaValidateType.BOOLEAN));
		result.add(new FormulaTypePair(new IFormulaValidateType[] { IFormulaValidateType.NULL }, IFormulaValidateType.BOOLEAN));
		result.add(new FormulaTypePair(new IFormulaValidateType[] { IFormulaValidateType.ALL }, IFormulaValidateType.BOOLEAN));
		return result;
	}
}
