/*
 * Binary AND/OR operator for the postfix evaluator, with the operation chosen by the id passed to
 * the constructor. run pops two operands; logical converts each with convertToInteger, reads them
 * as numbers and returns a Boolean, which run pushes.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;

import java.util.ArrayList;
import java.util.Stack;

public class Logical extends PostfixMathCommand implements
IFormulaValidate {

	/**
	 * Holds AND or OR; any other value makes logical return FALSE for every numeric pair.
	 */
	int id;
	public static final int AND = 0;
	public static final int OR = 1;

	public Logical(int id_in) {
		id = id_in;
		numberOfParameters = 2;
	}

	public void run(Stack inStack) throws ParseException {

		checkStack(inStack); // check the stack
		// The right operand is on top of the stack, so it is popped first to keep the operands in
		// their original order.
		Object param2 = inStack.pop();
		Object param1 = inStack.pop();
		inStack.push(logical(param1, param2));
		return;
	}

	private Object logical(Object param1, Object param2) throws ParseException {
		// convert args to Integer(if required)
		param1 = convertToInteger(param1);
		param2 = convertToInteger(param2);
		// Operands that are still not Numbers after conversion, including null, are rejected.
		if ((param1 instanceof Number) && (param2 instanceof Number)) {
			double x = ((Number) param1).doubleValue();
			double y = ((Number) param2).doubleValue();
			Boolean r;
			switch (id) {
			case AND:
				// Non-zero counts as true: AND of 2 and 0 gives FALSE, OR of 2 and 0 gives TRUE,
				// and 0.5 is also true because the values are compared as doubles.
				r = x != 0 && y != 0 ? Boolean.TRUE : Boolean.FALSE;
				break;
			case OR:
				r = x == 0 && y == 0 ? Boolean.FALSE : Boolean.TRUE;
				break;
			default:
				r = Boolean.FALSE;
			}
			return r;
		}
		throw new ParseException("Invalid parameter type in logical compare");
	}
	
	public java.util.List<FormulaTypePair> getValidParamTypePairs() {
		java.util.List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NULL}, IFormulaValidateType.BOOLEAN));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.BOOLEAN}, IFormulaValidateType.BOOLEAN));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NUMBER}, IFormulaValidateType.BOOLEAN));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.STRING}, IFormulaValidateType.BOOLEAN));
		return result;
	}
}
