/*
 * Multiplication command: run pops the right operand, then the left, and pushes the result of mul.
 * mul is static so that other functions, such as MultiplyBigNumber, can reuse the same rules.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.formulaset.coretype.Complex;
import com.galnovex.iuap.formula.formulaset.operator.IMulOperator;

import java.math.BigDecimal;
import java.util.Stack;

/**
 * 乘法运算符
 */
public class Multiply extends PostfixMathCommand {

	public Multiply() {
		numberOfParameters = 2;
	}

	public void run(Stack inStack) throws ParseException {
		checkStack(inStack);
		Object param2 = inStack.pop();
		Object param1 = inStack.pop();
		inStack.push(mul(param1, param2));
	}

	/**
	 * 两个Integer得Integer（结果超出Integer范围时得Double），其他数字按十进制相乘得Double；空值参与运算得空值
	 */
	public static Object mul(Object param1, Object param2) throws ParseException {
		// An IMulOperator on the left computes the product itself, whatever the right operand is;
		// any failure becomes a ParseException.
		if (param1 instanceof IMulOperator) {
			try {
				return ((IMulOperator) param1).multiply(param2);
			} catch (Exception e) {
				throw new ParseException("Invalid parameter type", e);
			}
		}
		if (param1 instanceof Integer && param2 instanceof Integer) {
			long product = (long) ((Integer) param1).intValue() * ((Integer) param2).intValue();
			// The product is computed as a long so overflow can be detected: 50000*50000 =
			// 2500000000 does not fit, so it falls to the decimal path and returns a Double.
			if (product == (int) product) {
				return Integer.valueOf((int) product);
			}
		}
		if (param1 instanceof Complex && param2 instanceof Number) {
			return ((Complex) param1).mul(((Number) param2).doubleValue());
		}
		if (param1 instanceof Number && param2 instanceof Complex) {
			return ((Complex) param2).mul(((Number) param1).doubleValue());
		}
		if (param1 instanceof Number && param2 instanceof Number) {
			// Non-finite values skip BigDecimal, whose valueOf throws on NaN or infinity.
			if (Add.isNonFinite((Number) param1) || Add.isNonFinite((Number) param2)) {
				return new Double(((Number) param1).doubleValue() * ((Number) param2).doubleValue());
			}
			// valueOf uses each double's shortest decimal form, so 0.1*3 gives 0.3 rather than
			// 0.30000000000000004.
			BigDecimal b1 = BigDecimal.valueOf(((Number) param1).doubleValue());
			BigDecimal b2 = BigDecimal.valueOf(((Number) param2).doubleValue());
			return new Double(b1.multiply(b2).doubleValue());
		}
		// A null operand reaches this point because every numeric branch needs both operands to be
		// Numbers.
		if (param1 == null || param2 == null) {
			return null;
		}
		throw new ParseException("Invalid parameter type");
	}
}
