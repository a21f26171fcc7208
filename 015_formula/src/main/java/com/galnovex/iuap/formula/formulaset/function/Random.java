/*
 * Zero-argument formula function that pushes a Double drawn from Math.random, so the value lies in
 * the range from 0 inclusive to 1 exclusive. The constructor sets functionType 1 and loads a
 * localised description. getValidParamTypePairs declares the empty parameter list as producing a
 * number.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.ArrayList;
import java.util.Stack;

 /**
  * Function  : 产生一个随机数处理类。<br>
  */ 

public class Random extends PostfixMathCommand implements IFormulaValidate {
    /**
     * Default constructor
     */
    public Random() {
        numberOfParameters = 0;
        functionType = 1;
        functionDesc=NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000229");
    }

    /* (non-Javadoc)
     * @see com.galnovex.iuap.formula.formulaset.function.PostfixMathCommandI#run(java.util.Stack)
     */
    public void run( Stack inStack ) throws ParseException
    {
        // With zero parameters, checkStack reads no stack entries; it only rejects a null stack
        // and resets the list state to empty.
        checkStack(inStack); // check the stack
        inStack.push(new Double(Math.random()));
        return;
    }
    
	/* (non-Javadoc)
	 * @see com.galnovex.iuap.formula.formulaset.IFormulaValidate#getValidParamTypePairs()
	 */
	public java.util.List<FormulaTypePair> getValidParamTypePairs() {
		java.util.List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
		// The empty type array declares that the function takes no arguments.
		result.add(new FormulaTypePair(new IFormulaValidateType[]{},IFormulaValidateType.NUMBER));
		return result;
	}
}
