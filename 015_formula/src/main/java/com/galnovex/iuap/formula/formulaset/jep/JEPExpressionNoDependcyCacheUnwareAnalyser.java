/*
 * Analyser variant that returns a third region, the front post-processing formulas kept in
 * forePostExpressionList, next to the backend and front regions. Its backend test returns false
 * for every node, so the split puts each formula in front. Its traverseRelatedExpression runs for
 * backend formulas. It moves a backend formula to the front when a backend dependent shares its
 * group key, and moves dependents that are not in the backend out of the front set into the
 * post-processing set.
 */
package com.galnovex.iuap.formula.formulaset.jep;

import com.galnovex.iuap.formula.formulaset.core.ASTFunNode;
import com.galnovex.iuap.formula.formulaset.core.Node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 将前台缓存的表达式编译,但不执行
 */
public class JEPExpressionNoDependcyCacheUnwareAnalyser extends JEPExpressionAnalyser {

    /**
     * Filled only by traverseRelatedExpression; analyse reports it sorted by index, like the other
     * regions.
     */
    protected Collection<Integer> forePostExpressionList = new HashSet<Integer>();

    @Override
    public JEPAnalyseResult analyse() {
        // The base analysis runs first, so the split and the traversal have filled
        // forePostExpressionList before it is read.
        JEPAnalyseResult result = super.analyse();
        // 添加前台后处理的表达式结果
        List<Integer> foretemp = new ArrayList<Integer>(forePostExpressionList);
        Collections.sort(foretemp);

        List<JEPExpression> forePostExpList = new ArrayList<JEPExpression>();
        List<Integer> forePostExpAnalyserList = new ArrayList<Integer>();
        for (Integer index : foretemp) {
            forePostExpList.add(expressions.get(index.intValue()));
            forePostExpAnalyserList.add(index);
        }
        result.setForePostExpRegion(forePostExpList);
        result.setForePostExpAnalyserRegion(forePostExpAnalyserList);
        return result;
    }

    @Override
    protected boolean isExpressionInBackend(Node node) {
        if (node instanceof ASTFunNode) {
            ASTFunNode funNode = (ASTFunNode) node;
            funNode.getPFMC();
        }

        return false;
    }

    @Override
    protected void traverseRelatedExpression(Integer expIndex) {
        List<Integer> dependExpList = reverseRelationMap.get(expIndex);
        if (dependExpList != null) {
            for (Integer dependExpIndex : dependExpList) {
                if (backExpressionList.contains(dependExpIndex)) {
                    // 判断两个公式是否属于同一组.
                    boolean sameGroup = isBelongSameGroup(expIndex, dependExpList);
                    if (sameGroup) {
                        // 若是同一组的,表达放回前台
                        backExpressionList.remove(expIndex);
                        foreExpressionList.add(expIndex);
                    }
                } else {
                    // 依赖的表达式不在后台时,把它放在前台后处理的计算组中
                    foreExpressionList.remove(dependExpIndex);
                    this.forePostExpressionList.add(dependExpIndex);
                }

                // 递归调用
                for (Integer reverseRelationIndex : dependExpList) {
                    if (foreExpressionList.contains(reverseRelationIndex)) {
                        continue;
                    }
                    traverseRelatedExpression(reverseRelationIndex);
                }
            }
        }
    }

    private boolean isBelongSameGroup(Integer expIndex, List<Integer> expIndexs) {
        JEPExpression exp = expressions.get(expIndex);
        String expKey = getExpressionGroupKey(exp);
        for (Integer curIndex : expIndexs) {
            JEPExpression expression = expressions.get(curIndex);
            String key = getExpressionGroupKey(expression);
            if (expKey.equals(key)) {
                return true;
            }
        }
        return false;
    }

    private String getExpressionGroupKey(JEPExpression expression) {
        String key = "";
        // The cast means a formula whose top node is not a function call throws
        // ClassCastException; the returned key is the initial value of key, whatever the node.
        ASTFunNode topNode = (ASTFunNode) expression.getTopNode();
        topNode.getPFMC();
        return key;
    }
}
