/*
 * Computes the value of a formula tree with an operand stack. A post-order walk pushes each
 * constant and variable value, and each function node pops its arguments and pushes one result.
 * getValue must be the entry point, because it clears the stack, binds the symbol table and checks
 * that exactly one value remains. Commands that implement SpecialEvaluationI receive the node, the
 * visitor and the stack before any children are visited, and handle the whole subtree themselves.
 */
package com.galnovex.iuap.formula.formulaset.core;

import com.galnovex.iuap.formula.formulaset.function.PostfixMathCommandI;
import com.galnovex.iuap.formula.formulaset.function.SpecialEvaluationI;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 以后序遍历计算语法树：常量和变量的值压栈，函数从栈中取参数并把结果压栈
 */
public class EvaluatorVisitor implements ParserVisitor {

	/**
	 * Shared by all visits within one getValue call; getValue empties it at the start.
	 */
	protected Stack stack = new Stack();

	protected SymbolTable symTab = null;

	/**
	 * 计算以topNode为根的表达式
	 */
	public Object getValue(Node topNode, SymbolTable symTab) throws ParseException {
		if (topNode == null) {
			throw new ParseException("topNode parameter is null");
		}
		this.symTab = symTab;
		stack.removeAllElements();
		topNode.jjtAccept(this, null);
		// Any count other than one means some command pushed or popped the wrong number of values.
		if (stack.size() != 1) {
			throw new ParseException("Stack corrupted");
		}
		return stack.pop();
	}

	public Object visit(SimpleNode node, Object data) throws ParseException {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTFunNode node, Object data) throws ParseException {
		PostfixMathCommandI pfmc = node.getPFMC();
		if (pfmc == null) {
			throw new ParseException("No function class associated with " + node.getName());
		}
		if (pfmc instanceof SpecialEvaluationI) {
			return ((SpecialEvaluationI) pfmc).evaluate(node, data, this, stack, symTab);
		}
		node.childrenAccept(this, data);
		// -1 marks a command that takes a variable number of arguments; it is given the actual
		// child count before it runs, e.g. 3 for a call with three arguments.
		if (pfmc.getNumberOfParameters() == -1) {
			pfmc.setCurNumberOfParameters(node.jjtGetNumChildren());
		}
		pfmc.run(stack);
		return data;
	}

	/**
	 * 列表值压入其副本，因函数会就地改写参数列表；节点指定了下标时只取该行的值
	 */
	public Object visit(ASTVarNode node, Object data) throws ParseException {
		Variable var = node.getVar();
		if (var == null) {
			throw new ParseException("Could not evaluate " + node.getName() + ": no variable");
		}
		Object value = var.getValue();
		if (value instanceof List) {
			List list = (List) value;
			int index = node.getCurrentIndex();
			// Example: the list [5,6,7] with index 1 pushes 6; with index -1 or 3 it pushes a new
			// list holding all three.
			value = (index >= 0 && index < list.size()) ? list.get(index) : new ArrayList(list);
		}
		stack.push(value);
		return data;
	}

	public Object visit(ASTConstant node, Object data) throws ParseException {
		stack.push(node.getValue());
		return data;
	}
}
