/*
 * Double-dispatch interface: each node's jjtAccept calls the overload for its own class, so a
 * visitor gets one method per node kind.
 */
package com.galnovex.iuap.formula.formulaset.core;

/**
 * 语法树的访问者
 */
public interface ParserVisitor {
	public Object visit(SimpleNode node, Object data) throws ParseException;

	public Object visit(ASTFunNode node, Object data) throws ParseException;

	public Object visit(ASTVarNode node, Object data) throws ParseException;

	public Object visit(ASTConstant node, Object data) throws ParseException;
}
