/*
 * Implements a two-argument indexOf formula function that returns, as an Integer, the position of
 * the second string within the first. function checks the argument count. indexOf rejects null
 * arguments (by FormulaUtils.isParamNull) and non-string values with a ParseException.
 * getValidParamTypePairs accepts only two strings.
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
 * 类功能描述：indexOf
 */
public class IndexOf extends NcInnerFunction implements IFormulaValidate{

	public IndexOf() {
        numberOfParameters = 2;
        functionType = 0;
        functionDesc = NCLangRes4VoTransl
		.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000117");        
    }

    public Object function(List param) throws ParseException {
    	// Only a non-null list of exactly two values is accepted; any other count raises a
    	// localized ParseException.
    	if(param!=null && param.size() ==2){
    		Object param1 = param.get(0);//第一个参数
    		Object param2 = param.get(1);//第二个参数
    		return indexOf(param1, param2);
    	}else{
    		throw new ParseException(NCLangRes4VoTransl
			.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000118"));
    	}
    }
    
    private Integer indexOf(Object param1,Object param2) throws ParseException{
    	if(FormulaUtils.isParamNull(param1) || FormulaUtils.isParamNull(param2)){
    		throw new ParseException(NCLangRes4VoTransl
			.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000119"));
    	}else if(param1 instanceof String && param2 instanceof String){
    		// Follows String.indexOf: "abcabc" with "ca" gives 2, a missing substring gives -1,
    		// and an empty second string gives 0.
    		int res = param1.toString().indexOf(param2.toString());
    		return res;
    	}else{
    		throw new ParseException("Invalid parameter type");
    	}
    }
    public List<FormulaTypePair> getValidParamTypePairs() {
		List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.STRING,IFormulaValidateType.STRING}, IFormulaValidateType.INT));
		return result;
	}
}
