/*
 * Analyser variant whose backend test looks only at a formula's top node. A top-level database
 * function goes to the backend when any direct argument is itself a function call, when it lacks a
 * table or field position, or when isCachedInForend (false unless overridden) does not report it
 * as cached. Every other top node stays in front, and its arguments are not examined. After the
 * split, backend formulas that other formulas read are moved back to the front, along with their
 * backend dependents that have dependents of their own.
 */
package com.galnovex.iuap.formula.formulaset.jep;

import com.galnovex.iuap.formula.formulaset.core.ASTConstant;
import com.galnovex.iuap.formula.formulaset.core.ASTFunNode;
import com.galnovex.iuap.formula.formulaset.core.Node;
import com.galnovex.iuap.formula.formulaset.function.IForeDBFunction;
import com.galnovex.iuap.formula.formulaset.function.PostfixMathCommandI;
import com.galnovex.iuap.formula.formulaset.util.FormulaParseLogger;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.ArrayList;
import java.util.List;

/**
 * 将有数据库操作的并且无依赖的部分放在前台,其他放在后台
 */
public class JEPExpressionNoDependcyAnalyser extends JEPExpressionAnalyser {

    @Override
    protected boolean isExpressionInBackend(Node node) {
        if (node instanceof ASTFunNode) {
            ASTFunNode funNode = (ASTFunNode) node;
            PostfixMathCommandI pfmc = funNode.getPFMC();
            if (pfmc instanceof IForeDBFunction) {
                for (int i = 0; i < funNode.jjtGetNumChildren(); i++) {
                    if (funNode.jjtGetChild(i) instanceof ASTFunNode) {
                        FormulaParseLogger.debug("Find embedded function="
                                + ((ASTFunNode) funNode.jjtGetChild(i)).getPFMC().getClass().getName());
                        // A database function that takes any function-node argument goes to the
                        // backend, whatever its table or fields.
                        return true;
                    }
                }
                // Past this point every argument is a non-function node, so the remaining checks
                // match those of the base class.
                IForeDBFunction dbFunNode = (IForeDBFunction) pfmc;
                // 取得表名结点index
                int tableNameIndex = dbFunNode.getTableNameIndex();
                // --  如果表名index为-1则认为此函数不需要取数,而且通常可能从session中取
                // 可能可以前台执行但是感觉与数据库取数函数工作原理不符
                if (tableNameIndex == -1) {
                    return true;
                }
                int[] fieldIndex = dbFunNode.getFieldIndex();
                if (fieldIndex == null || fieldIndex.length == 0) {
                    return true;
                }
                Node tableNameNode = funNode.jjtGetChild(tableNameIndex);
                if (tableNameNode == null || (!(tableNameNode instanceof ASTConstant))) {
                    // 表名index必须指定一个常数节点
                    throw new RuntimeException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase",
                            "JEPExpressionNoDependcyAnalyser-0000", null, new String[] { funNode.getName() }));
                }

                List<String> fieldNames = new ArrayList<String>();
                for (int i = 0; i < fieldIndex.length; i++) {
                    // 取得字段名节点
                    Node fieldNode = funNode.jjtGetChild(fieldIndex[i]);
                    if (fieldNode == null || (!(fieldNode instanceof ASTConstant))) {
                        // 字段名index必须指定一个常数节点
                        throw new RuntimeException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase",
                                "JEPExpressionNoDependcyAnalyser-0001", null, new String[] { funNode.getName() }));
                    } else {
                        fieldNames.add(((ASTConstant) fieldNode).getValue().toString());
                    }
                }
                boolean isCached = isCachedInForend(((ASTConstant) tableNameNode).getValue().toString(), fieldNames);
                if (!isCached) {
                    return true;
                }
            }

        }
        return false;

    }

    /**
     * 若有表达式依赖当前表达式,则把当前表达式放回前台,并递归处理依赖它的表达式
     */
    @Override
    protected void traverseRelatedExpression(Integer expIndex) {
        // Only dependents are followed here, not the formulas this one reads. A formula with at
        // least one dependent leaves the backend for the front; one with no dependents stays where
        // it is. Example: if 1 reads 0 and both are in the backend, starting at 0 moves 0 to the
        // front and recurses on 1, which has no dependents and so stays in the backend.
        if (reverseRelationMap.get(expIndex) != null) {
            backExpressionList.remove(expIndex);
            foreExpressionList.add(expIndex);
            for (Integer reverseRelationIndex : reverseRelationMap.get(expIndex)) {
                // Dependents already in front are neither changed nor recursed into. This also
                // ends the walk at visited formulas that have dependents, since visiting has
                // already put them in front.
                if (foreExpressionList.contains(reverseRelationIndex)) {
                    continue;
                }
                traverseRelatedExpression(reverseRelationIndex);
            }
        }
    }

}
