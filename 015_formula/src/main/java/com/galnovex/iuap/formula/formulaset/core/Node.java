/*
 * Contract for nodes of the formula syntax tree: parent and child links plus a visitor hook.
 * Parser builds trees of these nodes and EvaluatorVisitor walks them.
 */
package com.galnovex.iuap.formula.formulaset.core;

/**
 * 公式语法树的节点
 */
public interface Node {

	public void jjtSetParent(Node n);

	public Node jjtGetParent();

	/**
	 * 把n作为第i个子节点
	 */
	public void jjtAddChild(Node n, int i);

	public Node jjtGetChild(int i);

	public int jjtGetNumChildren();

	/**
	 * 用newNode替换子节点oldNode，oldNode不是子节点时不做任何事
	 */
	public void jjtReplaceChild(Node oldNode, Node newNode);

	public Object jjtAccept(ParserVisitor visitor, Object data) throws ParseException;
}
