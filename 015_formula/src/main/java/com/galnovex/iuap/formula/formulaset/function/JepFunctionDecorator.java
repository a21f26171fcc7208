/*
 * Wraps an existing PostfixMathCommand so that it can be called with a plain argument list, and
 * exposes the wrapped command's description, type and validation pairs. run works on the
 * evaluation stack, while function builds a fresh stack from the list, runs the wrapped command on
 * it and pops its single result.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.core.ParseException;

import java.util.Stack;

/**
 * 公式适配类 有些公式使用jep包已经实现，但是没有对类型进行处理，没有使用Stack对类型检查。
 * 此类负责将公式的参数从Stack中取出，再交给公式类实现
 */
public class JepFunctionDecorator extends PostfixMathCommand implements
		IFormulaValidate {

	/**
	 * Every delegating method reads this field, and the constructor dereferences its argument, so
	 * it cannot be null.
	 */
	private PostfixMathCommand m_jepfun = null;

	public JepFunctionDecorator(PostfixMathCommand jepfun) {
		m_jepfun = jepfun;
		numberOfParameters = jepfun.numberOfParameters;
	}

	public void run(Stack inStack) throws ParseException {
		checkStack(inStack); // check the stack
		Object resobj = runFunction(inStack);
		inStack.push(resobj);
		return;
	}

	public Object function(java.util.List param) throws ParseException {
		Stack inStack = new Stack();
		// Arguments are pushed in list order, so the last list element ends up on top, where a
		// postfix command expects its final operand.
		for (int i = 0; i < param.size(); i++)
			inStack.push(param.get(i));

		m_jepfun.run(inStack);
		// Anything other than exactly one value left on the stack is reported as null rather than
		// as an error.
		if (inStack.size() != 1)
			return null;
		else
			return inStack.pop();
	}

	/**
	 * 同时设置被装饰公式的当前参数个数
	 */
	public void setCurNumberOfParameters(int n) {
		super.setCurNumberOfParameters(n);

		// Keeps the wrapped command's current count in step with this one, since the wrapped
		// command is what function actually runs.
		m_jepfun.setCurNumberOfParameters(n);
	}

	/**
	 * 公式描述
	 */
	public String getFunctionDesc() {
		return m_jepfun.getFunctionDesc();
	}

	/*
	 * 公式类型
	 */
	public int getFunctionType() {
		return m_jepfun.getFunctionType();
	}

	public java.util.List<FormulaTypePair> getValidParamTypePairs() {
		if (this.m_jepfun instanceof IFormulaValidate) {
			IFormulaValidate formulaValidate = (IFormulaValidate) this.m_jepfun;
			return formulaValidate.getValidParamTypePairs();
		}
		return null;
	}
}
