/*
 * Holds an expression and an int index, both final and set once in the constructor, and only reads
 * them back through two getters.
 */
package com.galnovex.iuap.formula.formulaset.jep;

/**
 * 分析用的表达式：表达式及其在公式列表中的位置
 */
public class JEPExpressionForAnalyser {
	private final JEPExpression expression;
	private final int index;

	public JEPExpressionForAnalyser(JEPExpression expression, int index) {
		this.expression = expression;
		this.index = index;
	}

	public JEPExpression getExpression() {
		return expression;
	}

	public int getIndex() {
		return index;
	}
}
