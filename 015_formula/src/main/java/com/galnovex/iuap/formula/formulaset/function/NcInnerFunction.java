/*
 * Base class for named functions: run checks the stack and pushes whatever runFunction returns.
 * Subclasses set numberOfParameters and implement function(List), as MulLangTranslator and
 * MultiplyBigNumber do. The other two methods are helpers for subclasses.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.Stack;

/**
 * 内部函数的基类：参数从栈中取出交给function，参数为列表时逐行计算
 */
public class NcInnerFunction extends PostfixMathCommand {

	public void run(Stack inStack) throws ParseException {
		checkStack(inStack);
		inStack.push(runFunction(inStack));
	}

	/**
	 * 要求0 <= index <= s.length()
	 */
	protected void checkString(String s, int index) throws ParseException {
		if (s == null) {
			throw new ParseException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000137"));
		}
		// The index may equal the length, which is the end position; for "abc", 0 to 3 pass and 4
		// fails.
		if (index < 0 || index > s.length()) {
			throw new ParseException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000138"));
		}
	}

	/**
	 * 两个数字按数值比较，其他按字符串比较；空值小于任何值
	 */
	protected int Compare(Object param1, Object param2) throws ParseException {
		if (param1 == null || param2 == null) {
			// null sorts first: (null, 5) gives -1, (5, null) gives 1, and two nulls give 0.
			return param1 == null ? (param2 == null ? 0 : -1) : 1;
		}
		if (param1 instanceof Number && param2 instanceof Number) {
			return Double.compare(((Number) param1).doubleValue(), ((Number) param2).doubleValue());
		}
		// Mixed types compare as text, so 10 against "9" is negative, because "10" sorts before
		// "9".
		return param1.toString().compareTo(param2.toString());
	}
}
