/*
 * Formula function that returns a string of exactly len characters. It truncates the first
 * argument when that is long enough and otherwise appends padding built from the third argument;
 * leftStr rejects nulls, parses the length, and then chooses between cutting and padding.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.formulaset.util.FormulaUtils;
import com.galnovex.iuap.formula.formulaset.util.StringUtil;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LeftStr extends NcInnerFunction implements IFormulaValidate {

	/**
	 * Records the cause of a failed length conversion, because the ParseException thrown
	 * afterwards does not carry it.
	 */
	private Logger logger = LoggerFactory.getLogger(LeftStr.class);

	public LeftStr() {
		this.numberOfParameters = 3;
		this.functionType = 0;
		this.functionDesc = NCLangRes4VoTransl.getNCLangRes().getStrByID(
				"formulaparse", "UPPformulaparse-000207");
	}

	public Object function(java.util.List param) throws ParseException {
		if ((param == null) || (param.size() != 3)) {
			throw new ParseException(
					NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse",
							"UPPformulaparse-000213"));
		}
		Object param1 = param.get(0);
		Object param2 = param.get(1);
		Object param3 = param.get(2);
		return leftStr(param1, param2, param3);
	}

	private String leftStr(Object param1, Object param2, Object param3)
			throws ParseException {
		// Unlike Left, all three arguments must be non-null, including the padding string when no
		// padding turns out to be needed.
		if (FormulaUtils.isParamNull(param1) || FormulaUtils.isParamNull(param2)
				|| FormulaUtils.isParamNull(param3)) {
			throw new ParseException(
					NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse",
							"UPPformulaparse-000209"));
		}
		if ((param1 instanceof String) && (param3 instanceof String)) {
			int len = 0;
			try {
				// The length comes from the second argument's text, so "5" and 5 both parse, while
				// 5.0 does not.
				len = Integer.parseInt(param2.toString());
			} catch (Exception e) {
				logger.error("bad String can't be converted to Integer", e);
				throw new ParseException(NCLangRes4VoTransl.getNCLangRes()
						.getStrByID("formulaparse",
								"UPPformulaparse-000210"));
			}
			String s = param1.toString();
			// An empty source string is rejected, so the result is never made of padding alone.
			if ((s == null) || (s.length() <= 0)) {
				throw new ParseException(NCLangRes4VoTransl.getNCLangRes()
						.getStrByID("formulaparse",
								"UPPformulaparse-000149"));
			}
			if (len < 0)
				throw new ParseException("len cannot be negative!");
			// For example, "hello" with len 3 gives "hel", len 5 returns "hello" unchanged, and
			// len 0 gives "".
			if (s.length() >= len)
				return s.substring(0, len);
			else if (param3.toString().length() > 0) {
				// For example, "ab" with len 5 and pad "x" calls getSpecLenStrWithGivenStr("x", 3)
				// and appends the result after "ab".
				return s + StringUtil.getSpecLenStrWithGivenStr(param3.toString(), len - s.length());
			} else
				throw new ParseException("defaultStr length cannot be zero!");
		} 

		throw new ParseException("Invalid parameter type");
	}

	public java.util.List<FormulaTypePair> getValidParamTypePairs() {
		java.util.List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
		
		result.add(new FormulaTypePair(new IFormulaValidateType[]{
				IFormulaValidateType.STRING, IFormulaValidateType.OBJECT, IFormulaValidateType.STRING},
				IFormulaValidateType.STRING));
		
		return result;
	}
}
