/*
 * Remainder command: pops the right operand, then the left, and pushes one value; the result is
 * null if either operand is null.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.core.ParseException;

import java.util.Stack;

/**
 * 取余运算符 a%b，两个Integer得Integer
 */
public class Modulus extends PostfixMathCommand {

	public Modulus() {
		numberOfParameters = 2;
	}

	public void run(Stack inStack) throws ParseException {
		checkStack(inStack);
		Object param2 = inStack.pop();
		Object param1 = inStack.pop();
		// The Integer path needs a nonzero divisor; 7%0 falls to the double path and gives NaN
		// instead of throwing.
		if (param1 instanceof Integer && param2 instanceof Integer && ((Integer) param2).intValue() != 0) {
			// Java's % keeps the sign of the dividend: -7%3 gives -1.
			inStack.push(Integer.valueOf(((Integer) param1).intValue() % ((Integer) param2).intValue()));
		} else if (param1 instanceof Number && param2 instanceof Number) {
			inStack.push(new Double(((Number) param1).doubleValue() % ((Number) param2).doubleValue()));
		} else if (param1 == null || param2 == null) {
			inStack.push(null);
		} else {
			throw new ParseException("Invalid parameter type");
		}
	}
}
