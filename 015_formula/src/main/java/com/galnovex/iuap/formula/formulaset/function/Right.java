/*
 * Two-argument string function that returns the last n characters of its first argument. function
 * checks for exactly two arguments, and right requires a String first argument and parses the
 * count from the second argument's text. checkString from NcInnerFunction is applied before the
 * substring is taken. getValidParamTypePairs accepts a string followed by any type and yields a
 * string.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.ArrayList;

public class Right extends NcInnerFunction implements IFormulaValidate {
	public Right() {
		numberOfParameters = 2;
		functionType = 0;
		functionDesc=NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000151");
	}

    public Object function(java.util.List param) throws ParseException {
        // A null list or any argument count other than 2 gets the localised parameter error below.
        if (param != null && param.size() == 2) {
            Object param1 = param.get(0);
            Object param2 = param.get(1);
       	return right(param1,param2);
    }
	throw new ParseException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000152"));
    }
    private String right(Object param1, Object param2) throws ParseException {
    	if (param1 instanceof String) {
        	int index=0;
        	try
        	{
        		// The count is parsed from toString, so an Integer 3 or "3" works, while a Double
        		// 3.0 gives "3.0", which fails and becomes a ParseException.
        		index=Integer.parseInt(param2.toString());
        	}
        	catch ( Exception e)
        	{
        		throw new ParseException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000153"),e);
        	}
        	String s = param1.toString();
        	checkString(s,index) ;
            // Example: "abcdef" with 2 gives substring(4), which is "ef".
            return s.substring(s.length() - index) ;
        }
         // Reached when the first argument is not a String, including null.
         throw new ParseException("Invalid parameter type");		
	}

     public java.util.List<FormulaTypePair> getValidParamTypePairs() {
        java.util.List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
        result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.STRING,IFormulaValidateType.ALL},IFormulaValidateType.STRING));
        return result;
    }       
}
