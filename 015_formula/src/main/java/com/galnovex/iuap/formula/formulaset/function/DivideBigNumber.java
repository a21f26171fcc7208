/*
 * Divides two formula arguments, taking UFDouble cases first. UFDouble paired with null, another
 * UFDouble or a Number is handled by UFDouble.div, and every remaining pair is handed to
 * Divide.div. function requires exactly two arguments. The instance div overloads divide Integers,
 * Numbers and Complex values on their own, and getValidParamTypePairs gives validation the same
 * type combinations Divide declares.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.formulaset.coretype.Complex;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.ArrayList;
import java.util.List;

import nc.vo.pub.lang.UFDouble;

/**
 * UFDouble除法函数
 * 
 */
public class DivideBigNumber extends NcInnerFunction implements IFormulaValidate {

	/**
	 * 构造函数，初始化参数个数为2
	 * 
	 */
	public DivideBigNumber() {
		numberOfParameters = 2;
		functionType = 1;
		functionDesc = NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-V60000003");
	}

	@Override
	public Object function(List param) throws ParseException {
		if (param != null && param.size() == 2) {
			Object param1 = param.get(0);
			Object param2 = param.get(1);
			// A UFDouble dividend divided by null is returned unchanged; with a plain Number
			// divisor, e.g. Integer 4, the divisor reaches UFDouble.div as 4.0.
			if (param1 instanceof UFDouble) {
				if (param2 == null) {
					return param1;
				} else if (param2 instanceof UFDouble) {
					return ((UFDouble) param1).div((UFDouble) param2);
				} else if (param2 instanceof Number) {
					return ((UFDouble) param1).div(((Number) param2).doubleValue());
				}
			} else if (param2 instanceof UFDouble) {
				// Here a null dividend returns the UFDouble divisor itself, not a quotient; a
				// Number dividend is first wrapped as a UFDouble.
				if (param1 == null) {
					return param2;
				} else if (param1 instanceof Number) {
					return new UFDouble(((Number) param1).doubleValue()).div((UFDouble) param2);
				}
			}
			// Reached for pairs without a UFDouble and for a UFDouble paired with a non-Number;
			// Divide.div returns null when none of its cases match.
			return Divide.div(param1, param2);
		} else {
			throw new ParseException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse",
					"UPPformulaparse-000175"));
		}

	}

	/**
	 * 将两个整数相除后取整数部分，得到一个整数
	 * 
	 * 
	 * @return 得到两个参数d1，d2相除后取整数部分，得到一个整数
	 */
	public Integer div(Integer d1, Integer d2) {
		// Truncates toward zero, so 9 / 4 gives 2; a zero divisor throws ArithmeticException.
		return (d1.intValue() / d2.intValue());
	}

	/**
	 * 将两个据相除，得到一个double
	 * 
	 * 
	 * @return 得到两个参数d1，d2相除后，得到一个double
	 */
	public Double div(Number d1, Number d2) {
		// Division by zero gives Infinity or NaN, not an exception.
		return new Double((d1.doubleValue() / d2.doubleValue()));
	}

	/**
	 * 将两个复数相除，得到一个复数
	 * 
	 * 
	 * @return 得到两个参数c1，c2相除后，得到一个信的复数
	 */
	public Complex div(Complex c1, Complex c2) {
		return c1.div(c2);
	}

	/**
	 * 将一个实数除以一个复数，得到一个复数。（返回一个复数）
	 * 
	 * 
	 * @return 得到两个参数d，c1相除后，得到一个信的复数
	 */
	public Complex div(Number d, Complex c) {
		// The real number becomes Complex(d, 0) so Complex.div can divide it.
		Complex c1 = new Complex(d.doubleValue(), 0);
		return c1.div(c);
	}

	/**
	 * 将一个复数除以一个实数，得到一个复数。（返回一个复数）
	 * 
	 * 
	 * @return 得到两个参数c，d相除后，得到一个信的复数
	 */
	public Complex div(Complex c, Number d) {
		// Both parts are divided by the real number: (4 + 2i) / 2 gives 2 + 1i, and a zero divisor
		// yields infinite or NaN parts.
		return new Complex((c.re() / d.doubleValue()), (c.im() / d.doubleValue()));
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
