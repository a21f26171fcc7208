/*
 * Formula function that returns the first n characters of a string; function checks for two
 * arguments, and left then converts the count and cuts the prefix after checkString has run.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.formulaset.util.FormulaUtils;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.ArrayList;

public class Left extends NcInnerFunction implements IFormulaValidate {

	public Left() {
		this.numberOfParameters = 2;
		this.functionType = 0;
		this.functionDesc = NCLangRes4VoTransl.getNCLangRes().getStrByID(
				"formulaparse", "UPPformulaparse-000125");
	}

	public Object function(java.util.List param) throws ParseException {
		if ((param == null) || (param.size() != 2)) {
			throw new ParseException(
					NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse",
							"UPPformulaparse-000126"));
		}
		Object param1 = param.get(0);
		Object param2 = param.get(1);
		return left(param1, param2);
	}

	private String left(Object param1, Object param2) throws ParseException {
		// A first argument flagged by FormulaUtils.isParamNull is an error here, unlike in Length,
		// which returns 0 for it.
		if (FormulaUtils.isParamNull(param1))
			throw new ParseException(
					NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse",
							"UPPformulaparse-000127"));
		if (param1 instanceof String) {
			int index;
			try {
				// The count is read through toString, so Integer 3 and String "3" both work, while
				// a Double prints as "3.0" and fails to parse; a null second argument also throws
				// inside this try and is wrapped the same way.
				index = Integer.parseInt(param2.toString());
			} catch (Exception e) {
				throw new ParseException(NCLangRes4VoTransl.getNCLangRes()
						.getStrByID("formulaparse",
								"UPPformulaparse-000128"), e);
			}

			String s = param1.toString();
			checkString(s, index);
			// For example, "hello" with 2 gives "he", and 0 gives an empty string.
			return s.substring(0, index);
		}

		throw new ParseException("Invalid parameter type");
	}

	public java.util.List<FormulaTypePair> getValidParamTypePairs() {
		java.util.List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
		
		// The second argument is typed ALL because any value whose text parses as an int is
		// accepted.
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.STRING, IFormulaValidateType.ALL}, IFormulaValidateType.STRING));
		
		return result;
	}
	
}
