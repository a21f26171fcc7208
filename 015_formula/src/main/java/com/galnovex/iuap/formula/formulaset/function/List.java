/*
 * Gathers the top curNumberOfParameters values on the evaluation stack into one Vector and pushes
 * it back, reporting LIST as its type, so that a variable-argument call can pass its arguments as
 * a single value.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateDirectReturn;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;

import java.util.ArrayList;
import java.util.Stack;
import java.util.Vector;

/*
 * 一些函数可以指定参数个数是一个可变数
 * 这时后面就有了一个参数个数
 * 用这个Function将前面的参数合并在一起
 */
public class List extends PostfixMathCommand implements IFormulaValidateDirectReturn {

	public List() {
		// run reads curNumberOfParameters rather than this field.
		numberOfParameters = -1;
		functionType = 1;
	}

	public void run(Stack inStack) throws ParseException {

		checkStack(inStack); // check the stack
		if (curNumberOfParameters < 1)
			throw new ParseException("Empty list");
		Vector res = new Vector(curNumberOfParameters);
		res.setSize(curNumberOfParameters);
		// Fills from the last slot downward because the top of the stack holds the last argument:
		// a stack of a, b, c with count 3 yields the Vector [a, b, c].
		for (int i = curNumberOfParameters - 1; i >= 0; --i) {
			Object param = inStack.pop();
			res.setElementAt(param, i);
		}

		inStack.push(res);
		return;
	}
	
	public java.util.List<FormulaTypePair> getValidParamTypePairs() {
		java.util.List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
		return result;
	}
	
	public IFormulaValidateType getReturnType() {
		return IFormulaValidateType.LIST;
	}
}
