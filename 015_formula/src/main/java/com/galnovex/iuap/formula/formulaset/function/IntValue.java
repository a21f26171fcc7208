/*
 * Implements a one-argument formula function that rounds a number, or numeric text, to the nearest
 * integer through float precision. function checks the argument count, and getValidParamTypePairs
 * accepts NUMBER or STRING, both yielding INT.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.ArrayList;
import java.util.List;

/**
 * 类功能描述：intValue，四舍五入取整
 */
public class IntValue extends NcInnerFunction implements IFormulaValidate{

public IntValue() {
        numberOfParameters = 1;
        functionType = 1;
        functionDesc = NCLangRes4VoTransl
		.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000120");
}

public Object function(List param) throws ParseException {
	if(param!=null && param.size() ==1){
		Object param1 = param.get(0);
		if(param1 instanceof Number){
			// Math.round on a float returns an int with halves rounded up: 2.5 gives 3 and -2.5
			// gives -2. Values beyond float precision lose digits before rounding.
			return Math.round(((Number)param1).floatValue());
		}else if(param1 instanceof String){
			// Text is parsed as a Double, so "3.6" gives 4. Non-numeric text throws
			// NumberFormatException rather than ParseException.
			return Math.round(new Double(param1.toString()).floatValue());	
		}else{
			throw new ParseException("Invalid parameter type");
		}
	}else{
		throw new ParseException(NCLangRes4VoTransl
		.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000121"));
	}
}

public List<FormulaTypePair> getValidParamTypePairs() {
	List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
	result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NUMBER},IFormulaValidateType.INT) );
	result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.STRING},IFormulaValidateType.INT) );
	return result;
}
}
