/*
 * One parsed formula that can be evaluated repeatedly: it keeps the source text, the tree and the
 * variable table. getResult walks the tree with a fresh EvaluatorVisitor on each call, so callers
 * can change values in the table between calls. Evaluation errors are stored rather than thrown,
 * so a null result should be checked against getErrorInfo. Extra left-hand names get copies from
 * addExtendExpression that share this tree and table.
 */
package com.galnovex.iuap.formula.formulaset.jep;

import com.galnovex.iuap.formula.formulaset.VarryVO;
import com.galnovex.iuap.formula.formulaset.core.EvaluatorVisitor;
import com.galnovex.iuap.formula.formulaset.core.Node;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.formulaset.core.SimpleNode;
import com.galnovex.iuap.formula.formulaset.core.SymbolTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 编译后的公式：语法树、变量表、左值名称(公式"x->..."中的x)及错误信息
 */
public class JEPExpression implements Expression {
	protected String expression;
	protected Node topNode;
	protected SymbolTable symTab;
	protected String m_leftName;
	private String errorMsg;
	private boolean needReParse = false;
	private VarryVO varryVO = new VarryVO();
	private List<JEPExpression> extendExpressionList;

	public JEPExpression(String expression, Node topNode, SymbolTable symTab) {
		this.expression = expression;
		this.topNode = topNode;
		this.symTab = symTab;
	}

	public String getExpression() {
		return expression;
	}

	public Node getTopNode() {
		return topNode;
	}

	/**
	 * 以当前变量值计算；出错时记下错误并返回null
	 */
	public Object getResult() {
		try {
			// A new visitor on each call keeps stack contents from one evaluation out of the next.
			return new EvaluatorVisitor().getValue(topNode, symTab);
		} catch (ParseException e) {
			// A later successful call does not reset errorMsg.
			errorMsg = e.getMessage();
			return null;
		}
	}

	public Map getVariables() {
		return symTab;
	}

	public String getErrorInfo() {
		return errorMsg;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getLeftName() {
		return m_leftName;
	}

	public void setLeftName(String leftName) {
		// Trimmed so that " x " and "x" name the same target.
		m_leftName = leftName == null ? null : leftName.trim();
		varryVO.setFormulaName(m_leftName);
	}

	public boolean isNeedReParse() {
		return needReParse;
	}

	/**
	 * 收集公式右侧用到的变量(不含内置变量)，由getVarryVO取得
	 */
	public void retrieveVarList() {
		List<String> vars = new ArrayList<String>();
		if (topNode != null) {
			for (Object name : ((SimpleNode) topNode).getVarList()) {
				// Names in the parser's inner-variable list are left out.
				if (!JEPExpressionParser.getInnerVariables().contains(name)) {
					vars.add((String) name);
				}
			}
		}
		varryVO.setFormulaName(m_leftName);
		varryVO.setVarry(vars.toArray(new String[vars.size()]));
	}

	public VarryVO getVarryVO() {
		return varryVO;
	}

	/**
	 * 公式"x,y->..."中x之后的左值，各自成为同一语法树的表达式
	 */
	public void addExtendExpression(String leftName) {
		if (extendExpressionList == null) {
			extendExpressionList = new ArrayList<JEPExpression>();
		}
		// The copy shares this tree and table, so under the same variable values it evaluates to
		// the same result as this expression.
		JEPExpression exp = new JEPExpression(expression, topNode, symTab);
		exp.setLeftName(leftName);
		extendExpressionList.add(exp);
	}

	public List<JEPExpression> getExtendExpressionList() {
		return extendExpressionList;
	}

	public String toString() {
		return m_leftName == null ? expression : m_leftName + "->" + expression;
	}
}
