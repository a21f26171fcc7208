/*
 * Syntax-tree node for a function call or an operator; its children are the arguments in order. It
 * carries the name, for messages, and the command object that computes the result. It can also
 * pass a row index down to every variable node beneath it.
 */
package com.galnovex.iuap.formula.formulaset.core;

import com.galnovex.iuap.formula.formulaset.function.PostfixMathCommandI;

/**
 * 函数及运算符节点
 */
public class ASTFunNode extends SimpleNode {
	/**
	 * When this is null, EvaluatorVisitor throws as soon as it reaches the node.
	 */
	private PostfixMathCommandI pfmc;
	private String name;

	public ASTFunNode(int id) {
		super(id);
	}

	public ASTFunNode(Parser p, int id) {
		super(p, id);
	}

	public Object jjtAccept(ParserVisitor visitor, Object data) throws ParseException {
		return visitor.visit(this, data);
	}

	public void setFunction(String name, PostfixMathCommandI pfmc) {
		this.name = name;
		this.pfmc = pfmc;
	}

	public PostfixMathCommandI getPFMC() {
		return pfmc;
	}

	public String getName() {
		return name;
	}

	/**
	 * 让本节点下的变量节点只取列表中第index个值，-1取整个值
	 */
	public void setCurrentIndexForVar(int index) {
		setCurrentIndex(this, index);
	}

	/**
	 * Recurses through all descendants, not only direct children, so variables inside nested calls
	 * such as f(g(a)) also get the index.
	 */
	private static void setCurrentIndex(Node node, int index) {
		for (int i = 0; i < node.jjtGetNumChildren(); i++) {
			Node child = node.jjtGetChild(i);
			if (child instanceof ASTVarNode) {
				((ASTVarNode) child).setCurrentIndex(index);
			}
			setCurrentIndex(child, index);
		}
	}

	public String toString() {
		return "Function \"" + name + "\"";
	}
}
