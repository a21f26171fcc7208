/*
 * Base class for rewriting a parsed formula. convert records the expression, then walks its tree
 * from the top node in pre-order, passing each function node whose upper-cased name is in
 * getKeyWords to convertNode. Subclasses supply the keyword list and the per-node rewrite;
 * replaceNodeWithConstant is their helper for putting a constant in a variable node's place in its
 * parent.
 */
package com.galnovex.iuap.formula.formulaset.postconvert;

import com.galnovex.iuap.formula.formulaset.FormulaException;
import com.galnovex.iuap.formula.formulaset.IFormulaConvertor;
import com.galnovex.iuap.formula.formulaset.core.ASTConstant;
import com.galnovex.iuap.formula.formulaset.core.ASTFunNode;
import com.galnovex.iuap.formula.formulaset.core.ASTVarNode;
import com.galnovex.iuap.formula.formulaset.core.Node;
import com.galnovex.iuap.formula.formulaset.jep.JEPExpression;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公式计算后处理
 */
public class PostConvertor implements IPostConvert {

    // 公式计算的当前对象
    protected JEPExpression m_curExpression = null;
    protected IFormulaConvertor m_convertor = null;
    protected Map m_expMap = new HashMap();



    public PostConvertor(IFormulaConvertor inconvertor) {
        m_convertor = inconvertor;
    }

    public JEPExpression getCurExpression() {
        return m_curExpression;
    }

    public void setCurExpression(JEPExpression expression) {
        m_curExpression = expression;
    }

    protected IFormulaConvertor getConvertor() {
        return m_convertor;
    }

    /**
     * 公式后处理
     *
     * @throws FormulaException
     */
    public void convert(JEPExpression formula) throws FormulaException {
        JEPExpression jepformula = formula;
        setCurExpression(jepformula);
        // The current expression is set before the walk, so subclass hooks can read it through
        // getCurExpression.
        iterateTreeAndConvert(jepformula.getTopNode());
    }

	public void iterateTreeAndConvert(Node topNode) throws FormulaException {
		if (topNode == null)
			return;
		//函数节点参数为列域变量的替换为常量,如，ISNULL(column1,0)变换为ISNULL(‘column1’,0)
		convertFunctionParameters(topNode);

		// Children are counted after the node's own conversion, so the walk goes into whatever
		// nodes convertNode left in place.
		int nodenum = topNode.jjtGetNumChildren();
		if (nodenum == 0)
			return;

		for (int i = 0; i < nodenum; i++) {
			Node curnode = topNode.jjtGetChild(i);
			iterateTreeAndConvert(curnode);
		}
	}

    /**
     * 函数节点参数为列域变量的替换为常量,如，ISNULL(column1,0)变换为ISNULL(‘column1’,0)
     *
     * @throws FormulaException
     */
    protected void convertFunctionParameters(Node colvaluenode)
        throws FormulaException {
        if (colvaluenode instanceof ASTFunNode) {
            String nodename = ((ASTFunNode)colvaluenode).getName();
            nodename = nodename.toUpperCase();

            // The name is upper-cased before lookup, so only upper-case entries in the keyword
            // list can match.
            if (getKeyWords().contains(nodename)) {
                convertNode((ASTFunNode)colvaluenode);
            }
        }
    }

    public List getKeyWords() {

        return null;
    }

    /**
     * 函数节点转换
     *
     * @param node
     *            函数节点
     */
    protected void convertNode(ASTFunNode node)
        throws FormulaException {

    }

    /**
     * 将变量节点替换为常量节点
     *
     * @param node
     */
    protected void replaceNodeWithConstant(Node node) {
        ASTVarNode colvaluenode = (ASTVarNode) node;
        // The constant keeps the variable node's id and takes the variable's name as its value, so
        // ISNULL(column1,0) ends up with the text column1 in that slot. The node must be an
        // ASTVarNode that has a parent.
        ASTConstant constantnode = new ASTConstant(colvaluenode.getId());
        constantnode.setValue(colvaluenode.getName());

        colvaluenode.jjtGetParent().jjtReplaceChild(colvaluenode,
            constantnode);
    }
}
