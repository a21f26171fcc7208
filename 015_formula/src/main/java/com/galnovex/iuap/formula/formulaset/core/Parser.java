/*
 * Turns a formula string into this package's tree in two passes: the library parser builds its own
 * tree, then convert rebuilds it node by node. The library's operator objects are matched by
 * identity to symbol strings, and each symbol selects the command from JEP's operator map. Syntax
 * errors, empty input and unsupported constructs become entries in JEP's error list and a null
 * result; they are not thrown.
 */
package com.galnovex.iuap.formula.formulaset.core;

import com.galnovex.iuap.formula.formulaset.coretype.DoubleNumberFactory;
import com.galnovex.iuap.formula.formulaset.coretype.IntegerNumberFactory;
import com.galnovex.iuap.formula.formulaset.function.PostfixMathCommand;

import java.util.IdentityHashMap;
import java.util.Map;

import org.nfunk.jep.Operator;
import org.nfunk.jep.OperatorSet;

/**
 * 公式语法分析：由org.nfunk.jep的分析器按其语法读入公式，再把它的语法树转成本包的节点。
 * 函数按名称(不分大小写)取自JEP的FunctionTable，参数个数按函数的声明检查；运算符取自JEP的运算符表；
 * 变量取自JEP的SymbolTable，没有的以空值新建。整数常量为Integer，其他数字常量为Double。
 */
public class Parser {
	public static final int JJTFUNNODE = 1;
	public static final int JJTVARNODE = 2;
	public static final int JJTCONSTANT = 3;

	private final JEP jep;

	public Parser(JEP jep) {
		this.jep = jep;
	}

	/**
	 * 语法有误时返回null，错误写入JEP的错误列表
	 */
	public Node parse(String expression) {
		Reader reader = new Reader(jep.getFunctionTable());
		org.nfunk.jep.Node top = reader.parseExpression(expression);
		// If the library returns no tree and reports no error, the input is recorded as an empty
		// expression.
		if (reader.hasError() || top == null) {
			jep.addError(reader.hasError() ? reader.getErrorInfo() : "Empty expression: " + expression);
			return null;
		}
		// Keys are compared by reference, so only the operator instances from this reader's own
		// OperatorSet are found.
		Map<Operator, String> operators = new IdentityHashMap<Operator, String>();
		OperatorSet ops = reader.getOperatorSet();
		operators.put(ops.getAdd(), "+");
		operators.put(ops.getSubtract(), "-");
		operators.put(ops.getMultiply(), "*");
		operators.put(ops.getDivide(), "/");
		operators.put(ops.getMod(), "%");
		operators.put(ops.getPower(), "^");
		operators.put(ops.getUMinus(), "UMinus");
		operators.put(ops.getNot(), "!");
		operators.put(ops.getAnd(), "&&");
		operators.put(ops.getOr(), "||");
		operators.put(ops.getLT(), "<");
		operators.put(ops.getGT(), ">");
		operators.put(ops.getLE(), "<=");
		operators.put(ops.getGE(), ">=");
		operators.put(ops.getNE(), "!=");
		operators.put(ops.getEQ(), "==");
		// Any library operator not listed here makes convert fail with an unsupported-operator
		// error.
		operators.put(ops.getList(), "LIST");
		try {
			return convert(top, operators);
		} catch (ParseException e) {
			jep.addError(e.getMessage());
			return null;
		}
	}

	private Node convert(org.nfunk.jep.Node src, Map<Operator, String> operators) throws ParseException {
		SimpleNode node;
		if (src instanceof org.nfunk.jep.ASTConstant) {
			ASTConstant constant = new ASTConstant(this, JJTCONSTANT);
			constant.setValue(((org.nfunk.jep.ASTConstant) src).getValue());
			node = constant;
		} else if (src instanceof org.nfunk.jep.ASTVarNode) {
			ASTVarNode var = new ASTVarNode(this, JJTVARNODE);
			// Each variable name gets a Variable in JEP's table, created with a null value if
			// absent; JEP may later remove it when undeclared names are not allowed.
			var.setVar(jep.getSymbolTable().makeVarIfNeeded(((org.nfunk.jep.ASTVarNode) src).getName()));
			node = var;
		} else if (src instanceof org.nfunk.jep.ASTFunNode) {
			org.nfunk.jep.ASTFunNode libFun = (org.nfunk.jep.ASTFunNode) src;
			ASTFunNode fun = new ASTFunNode(this, JJTFUNNODE);
			if (libFun.isOperator()) {
				String symbol = operators.get(libFun.getOperator());
				if (symbol == null) {
					throw new ParseException("Unsupported operator \"" + libFun.getOperator().getSymbol() + "\"");
				}
				fun.setFunction(symbol, jep.getOperator(symbol));
			} else {
				// The function is looked up by its raw name; a null command here makes
				// EvaluatorVisitor throw when the node is evaluated.
				fun.setFunction(libFun.getName(), jep.getFunctionTable().get(libFun.getName()));
			}
			node = fun;
		} else {
			throw new ParseException("Unsupported syntax: " + src);
		}
		// Children are converted recursively and placed at the same positions, so argument order
		// is kept.
		for (int i = 0; i < src.jjtGetNumChildren(); i++) {
			Node child = convert(src.jjtGetChild(i), operators);
			child.jjtSetParent(node);
			node.jjtAddChild(child, i);
		}
		return node;
	}

	/**
	 * org.nfunk.jep的分析器，函数表换成只报告本JEP函数名称和参数个数的表
	 */
	private static class Reader extends org.nfunk.jep.JEP {
		Reader(final FunctionTable functions) {
			super(false, true, false, new LiteralNumberFactory());
			// Replaces the library's function table, so the library parser recognises exactly the
			// names in this JEP's table.
			funTab = new org.nfunk.jep.FunctionTable() {
				private static final long serialVersionUID = 1L;

				public synchronized boolean containsKey(Object key) {
					// containsKey goes through get, so the two always agree on which names exist.
					return get((String) key) != null;
				}

				public org.nfunk.jep.function.PostfixMathCommandI get(String key) {
					final PostfixMathCommand function = functions.get(key);
					if (function == null) {
						return null;
					}
					// The stub only carries the parameter count, so the library can check argument
					// counts while it parses; this code never evaluates it.
					return new org.nfunk.jep.function.PostfixMathCommand() {
						{
							numberOfParameters = function.getNumberOfParameters();
						}
					};
				}
			};
		}
	}

	/**
	 * 数字常量：只含数字的为Integer(超出范围时为Double)，其他为Double
	 */
	private static class LiteralNumberFactory extends org.nfunk.jep.type.DoubleNumberFactory {
		public Object createNumber(String value) {
			// Example: "42" becomes an Integer; a digit string too large for Integer throws
			// NumberFormatException and falls through to Double; "1.5" goes straight to Double.
			if (value.matches("[0-9]+")) {
				try {
					return new IntegerNumberFactory().createNumber(value);
				} catch (NumberFormatException e) {
					// too large for Integer
				}
			}
			return new DoubleNumberFactory().createNumber(value);
		}
	}
}
