/*
 * Returns the character at a given index of a string as a one-character String, e.g. ("hello", 1)
 * gives "e". function checks that exactly two arguments arrive. charAt then rejects null arguments
 * and turns the index into an int from either a Number or a numeric String. It runs the inherited
 * checkString on the string and index, then takes the character.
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

/**
 * 获得String类型参数的指定位置字符
 * 
 */
public class CharAt extends NcInnerFunction implements IFormulaValidate {
	public CharAt() {
		numberOfParameters = 2;
		functionType = 0;
		functionDesc = NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000069");
	}

	@Override
	public Object function(List param) throws ParseException {
		// A null list or any count other than two throws ParseException before either argument is
		// read.
		if (param != null && param.size() == 2) {
			Object param1 = param.get(0);
			Object param2 = param.get(1);
			return charAt(param1, param2);
		} else {
			throw new ParseException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse",
					"UPPformulaparse-000070"));
		}
	}

	private Object charAt(Object param1, Object param2) throws ParseException {
		// FormulaUtils.isParamNull decides what counts as null; either argument failing it throws
		// ParseException.
		if ((FormulaUtils.isParamNull(param1)) || (FormulaUtils.isParamNull(param2))) {
			throw new ParseException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse",
					"UPPformulaparse-000071"));
		}
		if ((param1 instanceof String) && (param2 instanceof Number)) {
			// intValue truncates, so an index of 2.9 selects position 2.
			int index = ((Number) param2).intValue();
			String s = param1.toString();
			this.checkString(s, index);
			return String.valueOf(s.charAt(index));
		} else if ((param1 instanceof String) && (param2 instanceof String)) {
			int index = 0;
			try {
				// Integer.parseInt accepts only whole-number text: "2" gives 2, while "2.0" or "
				// 2" fails and is rethrown as ParseException with the parse error as cause.
				index = Integer.parseInt(param2.toString());
			} catch (Exception e) {
				// 第二个参数无法转换为整数
				throw new ParseException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse",
						"UPPformulaparse-000072"), e);
			}
			String s = param1.toString();
			this.checkString(s, index);
			return String.valueOf(s.charAt(index));
		} else {
			// Any other pairing, such as a Number first, is rejected here rather than converted.
			throw new ParseException("Invalid parameter type in function CharAt");
		}
	}

	public List<FormulaTypePair> getValidParamTypePairs() {
		List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
		result.add(new FormulaTypePair(new IFormulaValidateType[] { IFormulaValidateType.STRING,
				IFormulaValidateType.NUMBER }, IFormulaValidateType.STRING));
		result.add(new FormulaTypePair(new IFormulaValidateType[] { IFormulaValidateType.STRING,
				IFormulaValidateType.STRING }, IFormulaValidateType.STRING));
		return result;
	}
}
