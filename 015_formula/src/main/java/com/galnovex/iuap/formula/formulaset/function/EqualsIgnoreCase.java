/*
 * Implements a two-argument case-insensitive string equality formula function that returns an
 * Integer, 1 for equal and -1 otherwise, rather than a Boolean. function checks the argument count
 * and delegates to equalsIgnoreCase. Null arguments, as judged by FormulaUtils.isParamNull, are
 * compared by nullness. getValidParamTypePairs lists the accepted argument type combinations, all
 * yielding INT.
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
 * 类功能描述：equalsIgnoreCase
 */
public class EqualsIgnoreCase extends NcInnerFunction implements IFormulaValidate{

	private Logger logger = LoggerFactory.getLogger(EqualsIgnoreCase.class);

	public EqualsIgnoreCase() {
        numberOfParameters = 2;
        functionType = 0;
        functionDesc = NCLangRes4VoTransl
		.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000098");        
    }

    /**
     * Only a non-null list of exactly two values is accepted; any other count raises a localized
     * ParseException.
     */
    public Object function(List param) throws ParseException {
    	if(param!=null && param.size() ==2){
    		Object param1 = param.get(0);//第一个参数
    		Object param2 = param.get(1);//第二个参数
    		return equalsIgnoreCase(param1, param2);
    	}else{
    		throw new ParseException(NCLangRes4VoTransl
			.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000099"));
    	}
    }
    
    private Integer equalsIgnoreCase(Object param1,Object param2) throws ParseException{
    	boolean bnull1 = FormulaUtils.isParamNull(param1);
    	boolean bnull2 = FormulaUtils.isParamNull(param2);
    	
    	if(bnull1||bnull2){/////当有NULL参数出现时，两个参数都为NULL时返回1，一个为空一个不为空时返回-1
    		// The logged text comes from the formulabase resource bundle, unlike the formulaparse
    		// keys used for the error messages.
    		logger.debug(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase","EqualsIgnoreCase-0000"));
    		return bnull1==bnull2?1:-1;
    	}else if(param1 instanceof String && param2 instanceof String){
    		// Example: "Abc" with "aBC" gives 1. A String paired with a Number does not get here;
    		// it throws below instead of comparing text forms.
    		int res = param1.toString().equalsIgnoreCase(param2.toString())?1:-1;
    		return res;
    	}else{
    		throw new ParseException("Invalid parameter type");
    	}
    }
    public List<FormulaTypePair> getValidParamTypePairs() {
		List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
		// Result type INT matches the 1 or -1 Integer returned above, not BOOLEAN.
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.STRING,IFormulaValidateType.STRING}, IFormulaValidateType.INT));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NULL,IFormulaValidateType.ALL}, IFormulaValidateType.INT));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.ALL,IFormulaValidateType.NULL}, IFormulaValidateType.INT));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NULL,IFormulaValidateType.NULL}, IFormulaValidateType.INT));
		return result;
	}
}
