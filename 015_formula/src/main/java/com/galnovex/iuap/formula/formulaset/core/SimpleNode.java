/*
 * Base tree node that stores the parent link, a child array and an id; the constant, function and
 * variable nodes extend it. The child array grows on demand to the highest index added.
 * childrenAccept visits children in index order, which EvaluatorVisitor relies on to push
 * arguments from left to right.
 */
package com.galnovex.iuap.formula.formulaset.core;

import java.util.ArrayList;
import java.util.List;

/**
 * 语法树节点的基类
 */
public class SimpleNode implements Node {
	protected Node parent;
	protected Node[] children;
	protected int id;
	protected Parser parser;

	public SimpleNode(int i) {
		id = i;
	}

	public SimpleNode(Parser p, int i) {
		this(i);
		parser = p;
	}

	public void jjtSetParent(Node n) {
		parent = n;
	}

	public Node jjtGetParent() {
		return parent;
	}

	public void jjtAddChild(Node n, int i) {
		if (children == null) {
			// The array is sized to exactly i+1; adding child 2 to an empty node leaves slots 0
			// and 1 null, and jjtGetNumChildren then reports 3.
			children = new Node[i + 1];
		} else if (i >= children.length) {
			Node[] c = new Node[i + 1];
			System.arraycopy(children, 0, c, 0, children.length);
			children = c;
		}
		children[i] = n;
	}

	public Node jjtGetChild(int i) {
		return children[i];
	}

	public int jjtGetNumChildren() {
		return (children == null) ? 0 : children.length;
	}

	public void jjtReplaceChild(Node oldNode, Node newNode) {
		for (int i = 0; i < jjtGetNumChildren(); i++) {
			if (children[i] == oldNode) {
				children[i] = newNode;
				// Every matching slot is replaced if the same node appears more than once.
				newNode.jjtSetParent(this);
			}
		}
	}

	public Object jjtAccept(ParserVisitor visitor, Object data) throws ParseException {
		return visitor.visit(this, data);
	}

	public Object childrenAccept(ParserVisitor visitor, Object data) throws ParseException {
		for (int i = 0; i < jjtGetNumChildren(); ++i) {
			children[i].jjtAccept(visitor, data);
		}
		return data;
	}

	public int getId() {
		return id;
	}

	/**
	 * 本节点及其下各层节点中变量的名称，按出现顺序，不重复
	 */
	public List getVarList() {
		List<String> result = new ArrayList<String>();
		collectVars(this, result);
		return result;
	}

	private static void collectVars(Node node, List<String> result) {
		if (node instanceof ASTVarNode) {
			String name = ((ASTVarNode) node).getName();
			// The linear contains check keeps the first-seen order; e.g. "a+b*a" gives [a, b].
			if (!result.contains(name)) {
				result.add(name);
			}
		}
		for (int i = 0; i < node.jjtGetNumChildren(); i++) {
			collectVars(node.jjtGetChild(i), result);
		}
	}
}
