/*
 * Post-conversion step for database query functions. In each matched call, variable arguments
 * outside the fourth and sixth positions become string constants, and getTrueVariables gathers the
 * real variable names from those two positions. PostConvertor's tree walk calls convertNode only
 * for function nodes whose upper-cased name is in the keyword list from DBFunctionDefination.
 */
package com.galnovex.iuap.formula.formulaset.postconvert;

import com.galnovex.iuap.formula.formulaset.DBFunctionDefination;
import com.galnovex.iuap.formula.formulaset.FormulaException;
import com.galnovex.iuap.formula.formulaset.IFormulaConvertor;
import com.galnovex.iuap.formula.formulaset.core.ASTFunNode;
import com.galnovex.iuap.formula.formulaset.core.ASTVarNode;
import com.galnovex.iuap.formula.formulaset.core.Node;
import com.galnovex.iuap.formula.formulaset.core.SimpleNode;

import java.util.List;

/**
 * 数据库查询函数的后转换器
 */
public class DataQueryFunctionConvertor extends PostConvertor {
	
	public DataQueryFunctionConvertor(IFormulaConvertor convertor) {
		super(convertor);
	}

	public List getKeyWords() {
		return DBFunctionDefination.getInstance().getKeyWords();
	}

	// 数据库函数，非变量位置上的变量节点不再是变量，而是字符串常量
	protected void convertNode(ASTFunNode node) throws FormulaException {
		// Example: for F(a,b,c,d,e,f) where every argument is a variable, a, b, c and e become
		// constants holding their names, while d and f stay variables.
		int childnum = node.jjtGetNumChildren();
		for (int i = 0; i < childnum; i++) {
			Node curnode = node.jjtGetChild(i);
			if (curnode instanceof ASTVarNode && !isVariable(i)) {
				// 把变量节点替换为常量节点
				replaceNodeWithConstant(curnode);
			}
		}
	}

	protected void buildRelationShip(ASTFunNode node) throws FormulaException {
	}

	/**
	 * 获得参数中的真正变量(ASTVarNode节点)。
	 * 
	 * @param node
	 * @param varList
	 */
	public void getTrueVariables(Node node, List varList) {
		int childnum = node.jjtGetNumChildren();
		for (int i = 0; i < childnum; i++) {
			// Only indices 3 and 5 are read. A nested keyword function there is searched
			// recursively at its own indices 3 and 5; any other node gives its whole variable
			// list.
			if (this.isVariable(i)) {
				SimpleNode curnode = (SimpleNode) node.jjtGetChild(i);
				if (curnode instanceof ASTFunNode) {
					if (this.getKeyWords().contains(((ASTFunNode)curnode).getName().toUpperCase())){
						this.getTrueVariables(curnode, varList);
					}else {
						this.collectVarFromNode(varList, curnode);
					}
				} else {
					this.collectVarFromNode(varList, curnode);
				}
			}
		}
	}

	private void collectVarFromNode(List varList, SimpleNode curnode) {
		List curnodevarlist = curnode.getVarList();
		for (int j = 0; j < curnodevarlist.size(); j++) {
			String varname = (String) curnodevarlist.get(j);

			// 排除重复的变量以及作为关键字使用的名称
			if (!varList.contains(varname) && !"DEPT".equalsIgnoreCase(varname) && !"CTC".equalsIgnoreCase(varname)
					&& !"NULL".equalsIgnoreCase(varname) && !"SUBF".equalsIgnoreCase(varname)
					&& !"EACH".equalsIgnoreCase(varname) && !"WHOLE".equalsIgnoreCase(varname)
					&& !"UPPER".equalsIgnoreCase(varname) && !"LOWER".equalsIgnoreCase(varname)) {
				// Each name is added once, in first-seen order, and the listed words are skipped
				// whatever their case.
				varList.add(varname);
			}
		}
	}

	protected void getVariablePosition() {

	}

	/**
	 * Indices are zero-based, so 3 and 5 are the fourth and sixth arguments.
	 */
	protected boolean isVariable(int npos) {
		// 只有第3和第5个位置的参数是变量
		if ((npos != 3) && (npos != 5))
			return false;
		return true;
	}
}
