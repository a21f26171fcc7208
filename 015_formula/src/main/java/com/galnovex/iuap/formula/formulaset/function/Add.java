/*
 * Adds formula operands. run folds the operands on the evaluation stack into one value through the
 * static add, which dispatches on the runtime types of both operands. Custom IAddOperator values
 * add themselves, and two Integers add as int. Other numbers add in decimal through BigDecimal,
 * and a number paired with a string is concatenated as text. Operands that
 * FormulaUtils.isParamNull accepts stand in as 0 or the empty string. getValidParamTypePairs lists
 * argument and result types matching those cases.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.formulaset.coretype.Complex;
import com.galnovex.iuap.formula.formulaset.operator.IAddOperator;
import com.galnovex.iuap.formula.formulaset.util.FormulaUtils;
import com.galnovex.iuap.formula.formulaset.util.NullZeroNumber;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The addition operator
 * 
 * 
 */
public class Add extends PostfixMathCommand implements IFormulaValidate  {

	/**
	 * Constructor
	 */
	public Add() {
		// This is not a fixed count: run reads curNumberOfParameters to know how many operands to
		// pop.
		this.numberOfParameters = -1;
	}

	/**
	 * Calculates the result of the operation.
	 * 
	 * @param stack
	 * @throws ParseException
	 */
	@SuppressWarnings("unchecked")
	public void run(Stack stack) throws ParseException {
		checkStack(stack);// check the stack
		// The top of the stack holds the last operand, so it starts the running sum.
		Object sum = stack.pop();
		// Each earlier operand is added on the left, which keeps the written order. For a, b, c
		// with c on top, sum becomes c, then add(b, c), then add(a, b+c); with strings "x", "y",
		// "z" this yields "xyz".
		for (int i = 1; i < this.curNumberOfParameters; i++) {
			Object param = stack.pop();
			sum = add(param, sum);
		}
		stack.push(sum);
	}

	/**
	 * 加法
	 * 
	 * @param param1
	 * @param param2
	 * @return
	 * @throws ParseException
	 */
	public static Object add(Object param1, Object param2)
			throws ParseException {
		// Custom operand types take priority over every built-in case below.
		if (param1 instanceof IAddOperator) {
			return add((IAddOperator) param1, param2);
		} else if (param2 instanceof IAddOperator) {
			// The operands are passed swapped, so the right-hand IAddOperator's own add receives
			// the left operand.
			return add((IAddOperator) param2, param1);
		} else if (param1 instanceof NullZeroNumber
				&& param2 instanceof NullZeroNumber) {// 对于NullZeroNumber对象的加法
			// Two NullZeroNumber values add to the first one unchanged.
			return param1;
		} else if (param1 instanceof Integer && param2 instanceof Integer) {
			// Two Integers stay an Integer, and Java int addition wraps on overflow, e.g.
			// Integer.MAX_VALUE + 1 gives Integer.MIN_VALUE.
			return add((Integer) param1, (Integer) param2);
		} else if (param1 instanceof Number) {
			if (param2 instanceof Number) {
				return add((Number) param1, (Number) param2);
			} else if (param2 instanceof Complex) {
				// Only the real part changes: 2 + (1, 3i) gives (3, 3i).
				return new Complex(((Number) param1).doubleValue() + ((Complex) param2).re(),
						((Complex) param2).im());
			} else if (param2 instanceof String) {
				// A number next to a string becomes text and is concatenated: 12 + "a" gives
				// "12a".
				return add(param1.toString(), param2);
			} else if (FormulaUtils.isParamNull(param2)) {
				// A missing right operand counts as integer 0, so the sum goes through the
				// BigDecimal path and comes back as a Double.
				return add((Number) param1, Integer.valueOf(0));
			}

		} else if (param2 instanceof Number) {

			if (param1 instanceof String) {
				// This mirrors the number-and-string case: "a" + 12 gives "a12".
				return add(param1, param2.toString());
			} else if (param1 instanceof Complex) {
				// Swapping the order reuses the Number-plus-Complex branch, and adding real parts
				// gives the same result either way.
				return add((Number) param2, param1);
			} else if (FormulaUtils.isParamNull(param1)) {
				// A missing left operand counts as integer 0.
				return add(Integer.valueOf(0), (Number) param2);
			}

		} else {// 都是对象类型
			if (param1 instanceof String && param2 instanceof String) {
				return (String) param1 + (String) param2;
			} else if (FormulaUtils.isParamNull(param1)
					&& FormulaUtils.isParamNull(param2)) {
				// Two missing operands give the empty string.
				return add("", "");
			} else if (FormulaUtils.isParamNull(param1)) {
				// A missing operand is replaced by the empty string and the pair is dispatched
				// again.
				return add("", param2);
			} else if (FormulaUtils.isParamNull(param2)) {
				return add(param1, "");
			}
		}
		// Any type combination that none of the branches above handles returns null rather than
		// throwing.
		return null;
	}

	public static Object add(IAddOperator param1, Object param2)
			throws ParseException {
		try {
			// Any failure inside the operand's add, checked or unchecked, is rethrown as a
			// ParseException with the original as its cause.
			return param1.add(param2);
		} catch (Exception e) {
			throw new ParseException("Invalid parameter type", e);
		}
	}

	/**
	 * 使用param1的add方法进行加法运算
	 * 
	 * @param param1
	 * @param param2
	 * @return
	 * @throws ParseException
	 * @throws NoSuchMethodException
	 */
	public static Object operatorMethod(Object param1, Object param2)
			throws ParseException, NoSuchMethodException {
		try {
			// getMethod needs a public add whose parameter type is exactly param2's runtime class,
			// so one declared with a supertype or interface parameter is not found.
			Method m = param1.getClass().getMethod("add",
					new Class[] { param2.getClass() });
			return m.invoke(param1, new Object[] { param2 });

		} catch (NoSuchMethodException e) {
			// Only the message is kept, and the lookup failure is passed on as a plain
			// NoSuchMethodException rather than a ParseException.
			throw new NoSuchMethodException(e.getMessage());
		} catch (Exception e) {
			// Everything else becomes a ParseException, including exceptions thrown by the invoked
			// add and a null operand.
			throw new ParseException("Invalid parameter type", e);
		}
	}

	/**
	 * Only Double and Float can hold infinity or NaN. BigDecimal cannot parse their text forms, so
	 * such values must skip the decimal path.
	 */
	static boolean isNonFinite(Number d) {
		return (d instanceof Double || d instanceof Float)
				&& (Double.isInfinite(d.doubleValue()) || Double.isNaN(d.doubleValue()));
	}

	public static Double add(Number d1, Number d2) {
		// Non-finite input uses plain double addition, e.g. Infinity + 1 gives Infinity.
		if (isNonFinite(d1) || isNonFinite(d2)) {
			return new Double(d1.doubleValue() + d2.doubleValue());
		}
		// Adding the decimal text avoids binary rounding: 0.1 + 0.2 gives 0.3 here, where double
		// addition would give 0.30000000000000004. NullZeroNumber always counts as zero, whatever
		// its text.
		BigDecimal b1 = new BigDecimal(d1 instanceof NullZeroNumber ? "0" : d1.toString());
		BigDecimal b2 = new BigDecimal(d2 instanceof NullZeroNumber ? "0" : d2.toString());
		// The result is always a Double, even for Long or BigDecimal inputs.
		return new Double(b1.add(b2).doubleValue());

	}

	public static Integer add(Integer d1, Integer d2) {
		return d1.intValue() + d2.intValue();
	}

	/**
	 * Each entry pairs an argument-type signature with its result type, mirroring the branches of
	 * add. For example, NULL with NULL yields STRING because two missing operands concatenate to
	 * the empty string.
	 */
	public List<FormulaTypePair> getValidParamTypePairs() {
		List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.IADDOPERATOR, IFormulaValidateType.ALL },
				IFormulaValidateType.OBJECT));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.ALL, IFormulaValidateType.IADDOPERATOR },
				IFormulaValidateType.OBJECT));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.NULLZERONUMBER,
				IFormulaValidateType.NULLZERONUMBER },
				IFormulaValidateType.NULLZERONUMBER));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.INT, IFormulaValidateType.INT },
				IFormulaValidateType.INT));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.NUMBER, IFormulaValidateType.NUMBER },
				IFormulaValidateType.NUMBER));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.NUMBER, IFormulaValidateType.COMPLEX },
				IFormulaValidateType.COMPLEX));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.NUMBER, IFormulaValidateType.NULL },
				IFormulaValidateType.NUMBER));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.COMPLEX, IFormulaValidateType.NUMBER },
				IFormulaValidateType.COMPLEX));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.COMPLEX, IFormulaValidateType.COMPLEX },
				IFormulaValidateType.COMPLEX));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.STRING, IFormulaValidateType.NUMBER },
				IFormulaValidateType.STRING));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.NULL, IFormulaValidateType.NUMBER },
				IFormulaValidateType.NUMBER));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.STRING, IFormulaValidateType.STRING },
				IFormulaValidateType.STRING));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.NULL, IFormulaValidateType.NULL },
				IFormulaValidateType.STRING));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.NULL, IFormulaValidateType.STRING },
				IFormulaValidateType.STRING));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.STRING, IFormulaValidateType.NULL },
				IFormulaValidateType.STRING));

		return result;
	}
}
