/*
 * Leaf node of the formula tree holding one literal value, which evaluation pushes onto the stack
 * unchanged.
 */
package com.galnovex.iuap.formula.formulaset.core;

/**
 * 常量节点
 */
public class ASTConstant extends SimpleNode {
	/**
	 * The literal the parser read, usually an Integer or a Double; null until setValue is called.
	 */
	private Object value;

	public ASTConstant(int id) {
		super(id);
	}

	public ASTConstant(Parser p, int id) {
		super(p, id);
	}

	public void setValue(Object val) {
		value = val;
	}

	public Object getValue() {
		return value;
	}

	public Object jjtAccept(ParserVisitor visitor, Object data) throws ParseException {
		return visitor.visit(this, data);
	}

	public String toString() {
		return "Constant: " + value;
	}
}
