/*
 * Collects the distinct variable names used by an array of formulas. It parses them through the
 * given parser, then takes each parsed expression's left-hand name and every variable name found
 * by walking the expression tree from its top node. Duplicates collapse in a HashSet, so the
 * returned list has no fixed order.
 */
package com.galnovex.iuap.formula.formulaset;

import com.galnovex.iuap.formula.formulaset.core.ASTFunNode;
import com.galnovex.iuap.formula.formulaset.core.ASTVarNode;
import com.galnovex.iuap.formula.formulaset.core.Node;
import com.galnovex.iuap.formula.formulaset.jep.JEPExpression;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FormulaCommonUtils {

	/**
	 * 得到所有公式涉及到的变量
	 * 
	 * @return
	 * @throws FormulaException
	 */
	public static List<String> getVariableList(FormulaParseFather formulaParse, String[] formulaArray)
			throws FormulaException {

		Set<String> result = new HashSet<String>();

		// Parsing replaces the formulas the parser held, so the parser keeps this new state after
		// the call.
		boolean status = formulaParse.setExpressArray(formulaArray);
		if (!status)
			throw new FormulaException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase",
					"FormulaCommonUtils-0000"));

		// 得到解析好的公式
		List expressionVos = formulaParse.getFormulaExpressionVos();
		if (expressionVos != null) {

			for (Object object : expressionVos) {
				JEPExpression expressionVo = (JEPExpression) object;
				if (expressionVo != null) {
					// 收集左侧变量
					String leftName = expressionVo.getLeftName();
					if (leftName != null && leftName.trim().length() > 0)
						result.add(leftName);
					// 收集右侧变量，即所有的子节点
					Node node = expressionVo.getTopNode();
					result.addAll(analyseExpressionTopNode(node));
				}
			}
		}

		return new ArrayList<String>(result);
	}

	/**
	 * 分析表达式是变量还是函数
	 * 
	 * @param node
	 * @return
	 */
	private static Set<String> analyseExpressionTopNode(Node node) {
		Set<String> result = new HashSet<String>();
		// 普通变量
		if (node instanceof ASTVarNode) {
			ASTVarNode varNode = (ASTVarNode) node;
			result.add(varNode.getName());
		} else if (node instanceof ASTFunNode) {
			ASTFunNode funNode = (ASTFunNode) node;
			result.addAll(analyseFunNode(funNode));
		}
		return result;
	}

	/**
	 * 分析公式表达式根节点为函数的情况
	 * 
	 * @param topNode
	 * @return
	 */
	private static Set<String> analyseFunNode(ASTFunNode topNode) {
		Set<String> result = new HashSet<String>();
		// Recurses into nested function calls at any depth; children that are neither variables
		// nor functions, such as constants, add nothing. E.g. f(a, g(b, 1)) yields {a, b}.
		for (int i = 0; i < topNode.jjtGetNumChildren(); i++) {
			Node node = topNode.jjtGetChild(i);
			if (node instanceof ASTVarNode) {
				ASTVarNode varNode = (ASTVarNode) node;
				result.add(varNode.getName());
			} else if (node instanceof ASTFunNode) {
				ASTFunNode funNode = (ASTFunNode) node;
				result.addAll(analyseFunNode(funNode));
			}
		}
		return result;

	}
}
