/*
 * Implements logical negation as a one-argument stack function. run lets the base class check and
 * normalise the top stack entry, pops it, converts it to an integer flag with convertToInteger,
 * and pushes Boolean TRUE when that flag is 0 and FALSE otherwise. getValidParamTypePairs declares
 * that a null, boolean, number or string argument each yields a boolean.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 
 * Function: 逻辑非函数处理类
 *
 */
public class Not extends PostfixMathCommand implements IFormulaValidate {
	
	public Not() {
		// One parameter means checkStack inspects, and may rewrite, only the top stack entry.
		numberOfParameters = 1;
	}
	
    /* (non-Javadoc)
     * @see com.galnovex.iuap.formula.formulaset.function.PostfixMathCommandI#run(java.util.Stack)
     */
    public void run( Stack inStack ) throws ParseException
    {
        // May replace a null top entry before the pop, for example with a NullZeroNumber when the
        // current parser treats null as zero.
        checkStack(inStack); // Check the stack
        Object param = inStack.pop();
        inStack.push(not(param));
        return;
    }

    private Object not(Object param) throws ParseException {
    	// Worked values: "FALSE", "n", "" or 0.4 (intValue 0) give 0, so the result is TRUE; 2.7
    	// (intValue 2) or "abc" give nonzero, so the result is FALSE.
    	param = convertToInteger(param);
    	
    	if (param instanceof Integer) {
    		return ((Number)param).doubleValue()==0?Boolean.TRUE:Boolean.FALSE;
    	}
		// Reached when the argument was a list, because convertToInteger maps a list to a list and
		// not to an Integer.
		throw new ParseException("Invalid parameter type");
	}

	/* (non-Javadoc)
	 * @see com.galnovex.iuap.formula.formulaset.IFormulaValidate#getValidParamTypePairs()
	 */
	public java.util.List<FormulaTypePair> getValidParamTypePairs() {
		java.util.List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();

		// get null
		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.NULL }, IFormulaValidateType.BOOLEAN));

		// get logic
		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.BOOLEAN }, IFormulaValidateType.BOOLEAN));

		// get number
		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.NUMBER }, IFormulaValidateType.BOOLEAN));

		// get string
		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.STRING }, IFormulaValidateType.BOOLEAN));

		return result;
	}
}
