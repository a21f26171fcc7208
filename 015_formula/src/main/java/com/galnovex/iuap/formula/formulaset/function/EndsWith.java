/*
 * Implements a two-argument endsWith formula function that reports whether the first string ends
 * with the second as a Boolean. function checks the argument count and hands both values to
 * endsWith. There, null arguments, as judged by FormulaUtils.isParamNull, are settled by comparing
 * their nullness, and other non-string values are rejected. getValidParamTypePairs lists the
 * argument type combinations accepted for validation, all yielding BOOLEAN.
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 类功能描述：endsWith
 */
public class EndsWith extends NcInnerFunction implements IFormulaValidate{

	private Logger logger = LoggerFactory.getLogger(StartsWith.class);

	public EndsWith() {
        numberOfParameters = 2;
        functionType = 0;
        functionDesc = NCLangRes4VoTransl
		.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000096");        
    }

    /**
     * Only a non-null list of exactly two values is accepted; any other count, including an empty
     * list, raises a ParseException with a localized message.
     */
    public Object function(List param) throws ParseException {
    	if(param!=null && param.size() ==2){
    		Object param1 = param.get(0);//第一个参数
    		Object param2 = param.get(1);//第二个参数
    		return endsWith(param1, param2);
    	}else{
    		throw new ParseException(NCLangRes4VoTransl
			.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000097"));
    	}
    }
    
    private Object endsWith(Object param1,Object param2) throws ParseException{
    	boolean bnull1 = FormulaUtils.isParamNull(param1);
    	boolean bnull2 = FormulaUtils.isParamNull(param2);
    	if(bnull1||bnull2){/////当有NULL参数出现时，两个参数都为NULL时返回TRUE，一个为空一个不为空时返回FALSE
    		logger.debug("参数中有NULL值...");
    		// The comparison autoboxes to Boolean, the same type the string branch returns.
    		return bnull1==bnull2;
    	}else if(param1 instanceof String && param2 instanceof String){
    		// Example: "report.xls" with ".xls" yields TRUE. Numbers or other non-string values
    		// are not converted to text; they fall to the exception below.
    		int res = param1.toString().endsWith(param2.toString())?1:-1;
    		return res==1?Boolean.TRUE:Boolean.FALSE;
    	}else{
    		throw new ParseException("Invalid parameter type");
    	}
    }
    public List<FormulaTypePair> getValidParamTypePairs() {
		List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
		// Each row pairs argument types with the result type; the three NULL rows mirror the null
		// branch in endsWith.
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.STRING,IFormulaValidateType.STRING}, IFormulaValidateType.BOOLEAN));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NULL,IFormulaValidateType.ALL}, IFormulaValidateType.BOOLEAN));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.ALL,IFormulaValidateType.NULL}, IFormulaValidateType.BOOLEAN));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NULL,IFormulaValidateType.NULL}, IFormulaValidateType.BOOLEAN));
		return result;
	}
}
