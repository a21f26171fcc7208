/*
 * Holds the parse state: the operator commands, a function table, a variable table and an error
 * list. parseExpression runs Parser, which reads operators through getOperator, functions through
 * getFunctionTable and variables through getSymbolTable, and adds any variable it meets to that
 * table. Afterwards the caller takes the tree from getTopNode, or the messages from getErrorInfo
 * when the tree is null. Errors build up across parses until clearErrorList is called.
 */
package com.galnovex.iuap.formula.formulaset.core;

import com.galnovex.iuap.formula.formulaset.function.Abs;
import com.galnovex.iuap.formula.formulaset.function.Add;
import com.galnovex.iuap.formula.formulaset.function.Angle;
import com.galnovex.iuap.formula.formulaset.function.ArcCosine;
import com.galnovex.iuap.formula.formulaset.function.ArcCosineH;
import com.galnovex.iuap.formula.formulaset.function.ArcSine;
import com.galnovex.iuap.formula.formulaset.function.ArcSineH;
import com.galnovex.iuap.formula.formulaset.function.Comparative;
import com.galnovex.iuap.formula.formulaset.function.Divide;
import com.galnovex.iuap.formula.formulaset.function.If;
import com.galnovex.iuap.formula.formulaset.function.JepFunctionDecorator;
import com.galnovex.iuap.formula.formulaset.function.List;
import com.galnovex.iuap.formula.formulaset.function.Logical;
import com.galnovex.iuap.formula.formulaset.function.Modulus;
import com.galnovex.iuap.formula.formulaset.function.Multiply;
import com.galnovex.iuap.formula.formulaset.function.Not;
import com.galnovex.iuap.formula.formulaset.function.PostfixMathCommand;
import com.galnovex.iuap.formula.formulaset.function.PostfixMathCommandI;
import com.galnovex.iuap.formula.formulaset.function.Power;
import com.galnovex.iuap.formula.formulaset.function.Random;
import com.galnovex.iuap.formula.formulaset.function.Subtract;
import com.galnovex.iuap.formula.formulaset.function.UMinus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 公式引擎：函数表、变量表、运算符和语法分析。
 * 运算符由JepFunctionDecorator包装，参数为列表(多行)时逐行计算。
 */
public class JEP {
	protected FunctionTable funTab = new FunctionTable();
	protected SymbolTable symTab = new SymbolTable();
	/**
	 * When false, parseExpression rejects a formula that uses any variable that was not in the
	 * table before the parse.
	 */
	protected boolean allowUndeclared = false;
	protected java.util.List<String> errorList = new ArrayList<String>();
	/**
	 * Keys are the symbol strings Parser maps the library's operators to; "UMinus" is unary minus
	 * and "LIST" is the library's list operator.
	 */
	private final Map<String, PostfixMathCommandI> operators = new HashMap<String, PostfixMathCommandI>();
	private Node topNode;

	public JEP() {
		addOperator("+", new Add());
		addOperator("-", new Subtract());
		addOperator("*", new Multiply());
		addOperator("/", new Divide());
		addOperator("%", new Modulus());
		addOperator("^", new Power());
		addOperator("UMinus", new UMinus());
		addOperator("!", new Not());
		addOperator("&&", new Logical(Logical.AND));
		addOperator("||", new Logical(Logical.OR));
		addOperator("<", new Comparative(Comparative.LT));
		addOperator(">", new Comparative(Comparative.GT));
		addOperator("<=", new Comparative(Comparative.LE));
		addOperator(">=", new Comparative(Comparative.GE));
		addOperator("!=", new Comparative(Comparative.NE));
		addOperator("==", new Comparative(Comparative.EQ));
		// LIST is the only operator stored without the JepFunctionDecorator wrapper.
		operators.put("LIST", new List());
	}

	private void addOperator(String symbol, PostfixMathCommand function) {
		operators.put(symbol, new JepFunctionDecorator(function));
	}

	PostfixMathCommandI getOperator(String symbol) {
		return operators.get(symbol);
	}

	public void addStandardFunctions() {
		funTab.put("ABS", new Abs());
		funTab.put("ANGLE", new Angle());
		funTab.put("ASIN", new ArcSine());
		funTab.put("ASINH", new ArcSineH());
		funTab.put("ACOS", new ArcCosine());
		funTab.put("ACOSH", new ArcCosineH());
		funTab.put("RAND", new Random());
		funTab.put("IF", new If());
		// MOD uses the same kind of wrapped Modulus as the % operator, but it is a separate
		// instance.
		funTab.put("MOD", new JepFunctionDecorator(new Modulus()));
	}

	/**
	 * 按类名注册函数，第一次使用时实例化；名称应为大写
	 */
	public void addNcInnerFunction(String name, String functionClass) {
		funTab.putNcInnerFunction(name, functionClass);
	}

	/**
	 * @param decorator 为真时函数由JepFunctionDecorator包装，可逐行处理列表参数
	 */
	public void addNcInnerFunction(String name, String functionClass, boolean decorator) {
		funTab.putNcInnerFunction(name, functionClass, decorator);
	}

	public String getNcInnerFunction(String name) {
		return funTab.getNcInnerFunctionClass(name);
	}

	/**
	 * 注册函数对象，名称按大写保存
	 */
	public void addFunction(String name, PostfixMathCommandI function) {
		// Stored in upper case, like the keys used in addStandardFunctions.
		funTab.put(name.toUpperCase(), function);
	}

	public FunctionTable getFunctionTable() {
		return funTab;
	}

	public void setAllowUndeclared(boolean allowUndeclared) {
		this.allowUndeclared = allowUndeclared;
	}

	/**
	 * Swaps in a new table instead of clearing the old one, so anything already holding the old
	 * table keeps its variables.
	 */
	public void initSymTab() {
		symTab = new SymbolTable();
	}

	public SymbolTable getSymbolTable() {
		return symTab;
	}

	public void addVariable(String name, Object value) {
		symTab.addVariable(name, value);
	}

	/**
	 * 分析公式，结果由getTopNode取得；有错误时为null，错误由getErrorInfo取得
	 */
	public Node parseExpression(String expression) {
		// The names are copied before parsing because the parse adds every variable it meets to
		// symTab; without the copy, undeclared names would look declared.
		java.util.Set<String> declared = new java.util.HashSet<String>(symTab.keySet());
		topNode = new Parser(this).parse(expression);
		if (topNode != null && !allowUndeclared) {
			// Each name is checked once, since getVarList drops duplicates.
			for (Object name : ((SimpleNode) topNode).getVarList()) {
				if (!declared.contains(name)) {
					// Removes the variable that the parse just created, so a rejected formula does
					// not leave new entries in the table.
					symTab.remove(name);
					addError("Unrecognized symbol \"" + name + "\"");
					// The loop goes on, so every undeclared name gets its own error and removal;
					// e.g. "a+b" with neither declared reports two errors.
					topNode = null;
				}
			}
		}
		return topNode;
	}

	public Node getTopNode() {
		return topNode;
	}

	void addError(String error) {
		errorList.add(error);
	}

	/**
	 * 各条错误以换行分隔，没有错误时为null
	 */
	public String getErrorInfo() {
		// Example: the errors "x" and "y" give "x\ny\n", with a trailing newline.
		if (errorList.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String error : errorList) {
			sb.append(error).append('\n');
		}
		return sb.toString();
	}

	public void clearErrorList() {
		errorList.clear();
	}
}
