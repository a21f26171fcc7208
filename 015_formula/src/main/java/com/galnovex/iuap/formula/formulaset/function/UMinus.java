/*
 * Unary minus command: pops one value and pushes its negation, keeping Integer as Integer and
 * Complex as Complex; null stays null and other types throw.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.formulaset.coretype.Complex;

import java.util.Stack;

/**
 * 负号 -a
 */
public class UMinus extends PostfixMathCommand {

	public UMinus() {
		numberOfParameters = 1;
	}

	public void run(Stack inStack) throws ParseException {
		checkStack(inStack);
		Object param = inStack.pop();
		if (param instanceof Integer) {
			inStack.push(Integer.valueOf(-((Integer) param).intValue()));
		} else if (param instanceof Complex) {
			inStack.push(((Complex) param).neg());
		} else if (param instanceof Number) {
			// Any other Number type, e.g. a Long 5, becomes the Double -5.0.
			inStack.push(new Double(-((Number) param).doubleValue()));
		} else if (param == null) {
			inStack.push(null);
		} else {
			throw new ParseException("Invalid parameter type");
		}
	}
}
