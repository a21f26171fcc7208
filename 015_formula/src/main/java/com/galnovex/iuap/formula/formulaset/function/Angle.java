/*
 * Computes an angle in radians from two numeric arguments with Math.atan2, passing the first
 * argument as atan2's first (ordinate) parameter. run pops both arguments from the evaluation
 * stack and pushes the result.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 返回两个参数的反正切值（Math.atan2(x, y)）
 * 
 * 
 */
public class Angle extends PostfixMathCommand implements IFormulaValidate {

	public Angle() {
		numberOfParameters = 2;
		this.functionType = 1;
		this.functionDesc= NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000224");
	}

	@SuppressWarnings("unchecked")
	public void run(Stack inStack) throws ParseException {
		checkStack(inStack);// 堆栈检查
		// The top of the stack holds the second argument, so it is popped first and the written
		// order is restored.
		Object param2 = inStack.pop();// 取出参数
		Object param1 = inStack.pop(); 
		inStack.push(angle(param1,param2));//将运算结果压入堆栈
	}

	/**
	 * 返回两个参数的反正切值（Math.atan2(x, y)）
	 * 
	 * @param x
	 *            坐标点x
	 * @param y
	 *            坐标点y
	 * @return
	 * @throws ParseException
	 */
	private Object angle(Object x, Object y) throws ParseException {
		// Both arguments must be Numbers, so complex or null arguments throw.
		if (!(x instanceof Number) || !(y instanceof Number)) {
			throw new ParseException("Invalid parameter type in function Angle");
		}
		double x_ = ((Number) x).doubleValue();
		double y_ = ((Number) y).doubleValue();
		// Math.atan2 takes the ordinate first, so angle(1, 0) gives about 1.5708 (π/2) and
		// angle(0, -1) gives π. Results lie between -π and π.
		return new Double(Math.atan2(x_, y_));

	}

	public List<FormulaTypePair> getValidParamTypePairs() {
		List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.NUMBER, IFormulaValidateType.NUMBER },
				IFormulaValidateType.NUMBER ));
		return result;
	}

}
