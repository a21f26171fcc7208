/*
 * Computes the inverse hyperbolic sine of one formula operand as a postfix stack command: run pops
 * the operand, asinh lifts a real Number to a Complex with zero imaginary part or takes a Complex
 * as is, and pushes back the Complex.asinh result. getValidParamTypePairs gives the two accepted
 * argument types for validation.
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
import java.util.Stack;

/**
 * 查找参数之反双曲正弦曲线的主值
 * 
 */
public class ArcSineH extends PostfixMathCommand implements IFormulaValidate {

	public ArcSineH() {
		numberOfParameters = 1;
		functionType = 1;
		functionDesc = NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000225");
	}

	/**
	 * One operand is popped and one result pushed, so the stack depth is unchanged.
	 */
	public void run(Stack inStack) throws ParseException {

		checkStack(inStack);// check the stack
		Object param = inStack.pop();
		inStack.push(asinh(param));
		return;
	}

	/**
	 * Integer 2 becomes Complex(2.0, 0) before asinh is taken; a null or any other non-numeric
	 * operand ends in ParseException.
	 */
	public Object asinh(Object param) throws ParseException {
		if (param instanceof Number) {
			Complex temp = new Complex(((Number) param).doubleValue(), 0);
			return temp.asinh();

		} else if (param instanceof Complex) {
			return ((Complex) param).asinh();
		}
		throw new ParseException("Invalid parameter type in function ArcsineH");
	}

	public List<FormulaTypePair> getValidParamTypePairs() {
		List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
		result.add(new FormulaTypePair(
				new IFormulaValidateType[] { IFormulaValidateType.NUMBER }, IFormulaValidateType.NUMBER));
		result.add(new FormulaTypePair(
				new IFormulaValidateType[] { IFormulaValidateType.COMPLEX }, IFormulaValidateType.NUMBER));
		return result;
	}
}
