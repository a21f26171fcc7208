/*
 * Divides two formula operands, picking an arithmetic by their runtime types. Operands
 * implementing IDivOperator divide themselves, Integer pairs divide integrally, BigDecimal pairs
 * divide to a fixed scale, other Numbers divide as double, and a Vector combined with a Number
 * divides element by element. run pops both operands and pushes the result of the static
 * dispatcher div(Object, Object), which other functions can call directly; getValidParamTypePairs
 * lists the type combinations offered to validation.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.formulaset.coretype.Complex;
import com.galnovex.iuap.formula.formulaset.operator.IDivOperator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

/**
 * 除法
 * 
 */
public class Divide extends PostfixMathCommand implements IFormulaValidate {
	/**
	 * Digits kept after the decimal point in BigDecimal division; 2 / 3 gives 0.66666667 with
	 * half-up rounding.
	 */
	static int DEFAULT_DIV_SCALE = 8;

	/**
	 * 构造函数，初始化参数个数为2
	 */
	public Divide() {
		numberOfParameters = 2;
	}

	/**
	 * pop出两个参数，将第一个参数除以第二个参数并push结果
	 */
	public void run(Stack inStack) throws ParseException {
		checkStack(inStack);// check the stack
		// The divisor is on top of the stack, so it is popped before the dividend.
		Object param2 = inStack.pop();
		Object param1 = inStack.pop();
		inStack.push(div(param1, param2));
		return;
	}

	/**
	 * Checks run in order, so an IDivOperator dividend wins over every other case. Integer 7 with
	 * Long 2 skips the Integer branch and gives 3.5 as a double, and a BigDecimal with an Integer
	 * also goes the double way. Combinations not matched, such as a String or null operand, return
	 * null.
	 */
	public static Object div(Object param1, Object param2) throws ParseException {
		if (param1 instanceof IDivOperator) {
			return div((IDivOperator) param1, param2);
		} else if ((param1 instanceof Integer) && (param2 instanceof Integer) && ((Integer) param2).intValue() != 0) {
			// 7 / 2 stays integral here and gives 3; a zero divisor takes the double division.
			return div((Integer) param1, (Integer) param2);
		} else if ((param1 instanceof BigDecimal) && (param2 instanceof BigDecimal)) {
			return div((BigDecimal) param1, (BigDecimal) param2);
		} else if (param1 instanceof Number) {
			if (param2 instanceof Number) {
				return div((Number) param1, (Number) param2);
			} else if (param2 instanceof Complex) {
				return div((Number) param1, (Complex) param2);
			} else if (param2 instanceof Vector) {
				return div((Number) param1, (Vector) param2);
			}
		} else if (param1 instanceof Vector) {
			if (param2 instanceof Number) {
				return div((Vector) param1, (Number) param2);
			} else if (param2 instanceof Complex) {
				return div((Vector) param1, (Complex) param2);
			}
		}
		return null;
	}

	public static Object div(IDivOperator param1, Object param2) throws ParseException {
		// Any exception thrown by the operand's own div, whatever its type, is rethrown as
		// ParseException with the original as cause.
		try {
			return param1.div(param2);
		} catch (Exception e) {
			throw new ParseException("Invalid parameter type in function Divide", e);
		}
	}

	/**
	 * 将两个整数相除后取整数部分，得到一个整数
	 * 
	 * 
	 * @return 得到两个参数d1，d2相除后取整数部分，得到一个整数
	 */
	public static Integer div(Integer d1, Integer d2) {
		// Java integer division truncates toward zero, so -7 / 2 gives -3; a zero divisor would
		// throw ArithmeticException, which is why the dispatcher routes it elsewhere.
		return (d1.intValue() / d2.intValue());
	}

	/**
	 * 将两个据相除，得到一个double
	 * 
	 * 
	 * @return 得到两个参数d1，d2相除后，得到一个double
	 */
	public static Double div(Number d1, Number d2) {
		// Double arithmetic: 1 / 0 gives Infinity and 0 / 0 gives NaN rather than an exception.
		return new Double((d1.doubleValue() / d2.doubleValue()));
	}

	public static BigDecimal div(BigDecimal d1, BigDecimal d2) {
		// A zero divisor throws ArithmeticException from BigDecimal.divide.
		return d1.divide(d2, DEFAULT_DIV_SCALE, BigDecimal.ROUND_HALF_UP);
	}

	public static ArrayList div(Vector v, Number d) {
		ArrayList result = new ArrayList();
		// Each element is divided by d. An element that is null or not a Number makes the division
		// throw and stores null instead, so the result keeps the vector's length and positions.
		for (int i = 0; i < v.size(); i++) {
			Number b = null;
			try {
				b = (Number) v.elementAt(i);
				result.add(div(b, d));
			} catch (Exception e) {
				result.add(null);
			}
		}
		return result;
	}

	public static ArrayList div(Number d, Vector v) {
		ArrayList result = new ArrayList();
		// Same element-wise rule with d as the dividend: [2, "a", 4] under 8 gives [4.0, null,
		// 2.0].
		for (int i = 0; i < v.size(); i++) {
			Number b = null;
			try {
				b = (Number) v.elementAt(i);
				result.add(div(d, b));
			} catch (Exception e) {
				result.add(null);
			}
		}
		return result;
	}

	@Override
	public List<FormulaTypePair> getValidParamTypePairs() {
		List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
		result.add(new FormulaTypePair(new IFormulaValidateType[] { IFormulaValidateType.IDIVOPERATOR,
				IFormulaValidateType.ALL }, IFormulaValidateType.OBJECT));
		result.add(new FormulaTypePair(new IFormulaValidateType[] { IFormulaValidateType.INT, IFormulaValidateType.INT },
				IFormulaValidateType.INT));
		result.add(new FormulaTypePair(new IFormulaValidateType[] { IFormulaValidateType.NUMBER,
				IFormulaValidateType.NUMBER }, IFormulaValidateType.NUMBER));
		result.add(new FormulaTypePair(new IFormulaValidateType[] { IFormulaValidateType.NUMBER,
				IFormulaValidateType.COMPLEX }, IFormulaValidateType.COMPLEX));
		result.add(new FormulaTypePair(new IFormulaValidateType[] { IFormulaValidateType.NUMBER,
				IFormulaValidateType.OBJECT }, IFormulaValidateType.OBJECT));
		result.add(new FormulaTypePair(new IFormulaValidateType[] { IFormulaValidateType.COMPLEX,
				IFormulaValidateType.NUMBER }, IFormulaValidateType.COMPLEX));
		result.add(new FormulaTypePair(new IFormulaValidateType[] { IFormulaValidateType.COMPLEX,
				IFormulaValidateType.COMPLEX }, IFormulaValidateType.COMPLEX));
		result.add(new FormulaTypePair(new IFormulaValidateType[] { IFormulaValidateType.COMPLEX,
				IFormulaValidateType.OBJECT }, IFormulaValidateType.OBJECT));
		result.add(new FormulaTypePair(new IFormulaValidateType[] { IFormulaValidateType.OBJECT,
				IFormulaValidateType.NUMBER }, IFormulaValidateType.OBJECT));
		result.add(new FormulaTypePair(new IFormulaValidateType[] { IFormulaValidateType.OBJECT,
				IFormulaValidateType.COMPLEX }, IFormulaValidateType.OBJECT));
		return result;
	}
}
