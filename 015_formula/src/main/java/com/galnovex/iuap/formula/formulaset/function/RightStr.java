/*
 * Three-argument string function that takes a text, a length and a padding text. When the text is
 * at least as long as the length, it returns the rightmost length characters. Otherwise it appends
 * the result of StringUtil.getSpecLenStrWithGivenStr, given the padding text and the missing
 * character count. function checks the argument count, and len validates nulls, types, the parsed
 * length and an empty source text before choosing a branch. getValidParamTypePairs declares
 * string, any and string arguments with a string result.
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

/**
 * 按照输入的字符输出右边的字符串
 * 
 */
public class RightStr extends NcInnerFunction implements IFormulaValidate {
	private Logger logger = LoggerFactory.getLogger(RightStr.class);
	public RightStr() {
		numberOfParameters = 3;
		functionType = 0;
		functionDesc=NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000208");
	}

	public Object function(java.util.List param) throws ParseException {
		// Exactly three arguments are needed; otherwise the localised count error below is thrown.
		if (param != null && param.size() == 3) {
			Object param1 = param.get(0);
			Object param2 = param.get(1);
			Object param3 = param.get(2);
			return len(param1, param2, param3);
		}
		throw new ParseException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000214"));
	}

	private String len(Object param1, Object param2, Object param3) throws ParseException {
		// Null-like arguments are rejected before any type check, so a null padding text fails
		// here rather than as an invalid type.
		if(FormulaUtils.isParamNull(param1)|| FormulaUtils.isParamNull(param2)|| FormulaUtils.isParamNull(param3))
         {
            throw new ParseException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000211"));
         }  

		if ((param1 instanceof String) && (param3 instanceof String) ) 
		{
			int len=0;
			try {
				// Parsed from the second argument's text, so "3" and Integer 3 pass, while "3.0"
				// throws a ParseException after logging.
				len=Integer.parseInt(param2.toString());
			} catch (Exception e) 
			{
				logger.error("bad String can't be converted to Integer",e);				throw new ParseException(NCLangRes4VoTransl.getNCLangRes()
						.getStrByID("formulaparse", "UPPformulaparse-000212"));
			}
			
			String s = param1.toString();
			// An empty source text is rejected even when the length is 0.
			if(s==null || s.length()<=0)
				throw new ParseException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000149"));
			// A negative length would make the substring index exceed the text length, so it is
			// rejected first.
			if(len<0)
				throw new ParseException("len cannot be negative!");
			// Examples: "abcdef" with 3 gives "def", and with 0 gives ""; "ab" with 5 gives "ab"
			// plus the helper's output for padding text and count 3.
			if(s.length()>=len)
				return s.substring(s.length()-len);
			else
				return s+StringUtil.getSpecLenStrWithGivenStr(param3.toString(), len-s.length());

		} else
			throw new ParseException("Invalid parameter type");
	}

	public java.util.List<FormulaTypePair> getValidParamTypePairs() {
		java.util.List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
		// The middle type ALL lets the length come as a number or as text, since only its toString
		// is parsed.
		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.STRING, 
				IFormulaValidateType.ALL,
				IFormulaValidateType.STRING }
		, IFormulaValidateType.STRING));
		return result;
	}
}
