/*
 * Formula function that returns the substring between two positions; function checks for three
 * arguments, and mid parses begin and end, validates them with its own checkString and then calls
 * substring.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.formulaset.util.FormulaUtils;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.ArrayList;

public class Mid extends NcInnerFunction implements IFormulaValidate {

	public Mid() {
		this.numberOfParameters = 3;
		this.functionType = 0;
		this.functionDesc = NCLangRes4VoTransl.getNCLangRes().getStrByID(
				"formulaparse", "UPPformulaparse-000133");
	}

	public Object function(java.util.List param) throws ParseException {
		if ((param == null) || (param.size() != 3)) {
			throw new ParseException(
					NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse",
							"UPPformulaparse-000134"));
		}
		Object param1 = param.get(0);
		Object param2 = param.get(1);
		Object param3 = param.get(2);
		return mid(param1, param2, param3);
	}

	private String mid(Object param1, Object param2, Object param3)
			throws ParseException {
		// A first argument flagged by FormulaUtils.isParamNull is an error, not an empty result.
		if (FormulaUtils.isParamNull(param1))
			throw new ParseException(
					NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse",
							"UPPformulaparse-000135"));
		if (param1 instanceof String) {
			int begin;
			int end;
			try {
				// Both positions are parsed from their text, so "2" and 2 work but 2.0 does not; a
				// failure in either, or a null argument, raises a single ParseException that
				// carries the cause.
				begin = Integer.parseInt(param2.toString());
				end = Integer.parseInt(param3.toString());
			} catch (Exception e) {
				throw new ParseException(NCLangRes4VoTransl.getNCLangRes()
						.getStrByID("formulaparse",
							"UPPformulaparse-000136"), e);
			}
			String s = param1.toString();
			checkString(s, begin, end);
			// begin is inclusive and end exclusive: "abcdef" with 1 and 4 gives "bcd", and equal
			// positions give "".
			return s.substring(begin, end);
		}

		throw new ParseException("Invalid parameter type");
	}

	/**
	 * Requires 0 <= start <= end <= s.length(), so that bad positions become a ParseException
	 * before substring runs; for example, "abc" with 1 and 4 fails because 4 > 3.
	 */
	protected void checkString(String s, int start, int end)
			throws ParseException {
		if (s == null) {
			throw new ParseException(NCLangRes4VoTransl.getNCLangRes()
					.getStrByID("formulaparse", "UPPformulaparse-000137"));
		}
		if ((start < 0) || (end > s.length()) || (start > end)) {
			throw new ParseException(
					NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse",
							"UPPformulaparse-000138"));
		}
		return;
	}

	public java.util.List<FormulaTypePair> getValidParamTypePairs() {
		java.util.List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
		
		// The positions are typed ALL because any value whose text parses as an int is accepted.
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.STRING, IFormulaValidateType.ALL, IFormulaValidateType.ALL},
				IFormulaValidateType.STRING));
		
		return result;
	}
}
