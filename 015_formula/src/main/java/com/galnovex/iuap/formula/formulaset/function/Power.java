/*
 * Power command: pops the exponent, then the base, and pushes Math.pow as a Double, so 2^3 gives
 * 8.0 rather than Integer 8; null operands give null and other types throw.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.core.ParseException;

import java.util.Stack;

/**
 * 乘方运算符 a^b
 */
public class Power extends PostfixMathCommand {

	public Power() {
		numberOfParameters = 2;
	}

	public void run(Stack inStack) throws ParseException {
		checkStack(inStack);
		Object param2 = inStack.pop();
		Object param1 = inStack.pop();
		if (param1 instanceof Number && param2 instanceof Number) {
			inStack.push(new Double(Math.pow(((Number) param1).doubleValue(), ((Number) param2).doubleValue())));
		} else if (param1 == null || param2 == null) {
			inStack.push(null);
		} else {
			throw new ParseException("Invalid parameter type");
		}
	}
}
