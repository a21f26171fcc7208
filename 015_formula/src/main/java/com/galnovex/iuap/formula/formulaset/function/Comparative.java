/*
 * Binary comparison command chosen by id. run pops the right operand, then the left, and pushes
 * one Boolean.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.core.ParseException;

import java.util.Stack;

/**
 * 比较运算符 &lt; &gt; &lt;= &gt;= != ==，结果为Boolean。
 * 数字按数值比较，字符串按字典序比较；==和!=对其他对象用equals，空值只等于空值。
 */
public class Comparative extends PostfixMathCommand {
	public static final int LT = 0;
	public static final int GT = 1;
	public static final int LE = 2;
	public static final int GE = 3;
	public static final int NE = 4;
	public static final int EQ = 5;

	private int id;

	public Comparative(int id_in) {
		id = id_in;
		numberOfParameters = 2;
	}

	public void run(Stack inStack) throws ParseException {
		checkStack(inStack);
		// The right operand is on top of the stack, so it is popped first.
		Object param2 = inStack.pop();
		Object param1 = inStack.pop();
		inStack.push(Boolean.valueOf(compare(param1, param2)));
	}

	private boolean compare(Object param1, Object param2) throws ParseException {
		if (id == EQ || id == NE) {
			boolean equal;
			if (param1 instanceof Number && param2 instanceof Number) {
				// Numbers compare as doubles, so Integer 2 equals Double 2.0.
				equal = ((Number) param1).doubleValue() == ((Number) param2).doubleValue();
			} else {
				// Mixed types fall back to equals; e.g. the String "1" and the Integer 1 are not
				// equal.
				equal = param1 == null ? param2 == null : param1.equals(param2);
			}
			return id == EQ ? equal : !equal;
		}
		int c;
		if (param1 instanceof Number && param2 instanceof Number) {
			// Double.compare puts NaN above every other value and -0.0 below 0.0, which differs
			// from the == used for equality.
			c = Double.compare(((Number) param1).doubleValue(), ((Number) param2).doubleValue());
		} else if (param1 instanceof String && param2 instanceof String) {
			c = ((String) param1).compareTo((String) param2);
		} else {
			// Ordering a number against a string, or any comparison involving null, throws rather
			// than returning false.
			throw new ParseException("Invalid parameter type in compare");
		}
		switch (id) {
		case LT:
			return c < 0;
		case GT:
			return c > 0;
		case LE:
			return c <= 0;
		// Only GE reaches this branch, because EQ and NE have already returned.
		default:
			return c >= 0;
		}
	}
}
