/*
 * Splits a list of parsed formulas into a backend region and a front region and reports both in
 * formula order. setExpressions must run before analyse; it tags each formula with its list
 * position, and that position is the index used in every map and set below. analyse first
 * classifies each formula by its top node and records which earlier formula defines each variable
 * it reads. It then follows those links from every backend formula and moves whatever it reaches
 * into the backend. Subclasses change the classification through isExpressionInBackend and
 * isCachedInForend, and change the spreading step through traverseRelatedExpression.
 */
package com.galnovex.iuap.formula.formulaset.jep;

import com.galnovex.iuap.formula.formulaset.core.ASTConstant;
import com.galnovex.iuap.formula.formulaset.core.ASTFunNode;
import com.galnovex.iuap.formula.formulaset.core.Node;
import com.galnovex.iuap.formula.formulaset.function.IForeDBFunction;
import com.galnovex.iuap.formula.formulaset.function.PostfixMathCommandI;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 表达式分析器基类，负责分析表达式，进行分段，并提供判断某个 node节点是否可以在前台执行的接口方法由其子类进行实现。
 */
public class JEPExpressionAnalyser {

    private Logger logger = LoggerFactory.getLogger(JEPExpressionAnalyser.class);

    /**
     * A formula's position in this list is the index used by the regions, the maps and the result;
     * setExpressions replaces the list.
     */
    protected List<JEPExpression> expressions = new ArrayList<JEPExpression>();

    private List<JEPExpressionForAnalyser> analyserExpressions = new ArrayList<JEPExpressionForAnalyser>();

    /**
     * 表达式间的关系Map，<code>key</code>为表达式的<code>index</code>,<code>value</code>为被此表达式依赖的其他
     * 表达式的<code>index</code>。
     */
    protected Map<Integer, List<Integer>> relationMap = new HashMap<Integer, List<Integer>>();

    /**
     * 与<code>relationMap</code>作用相同，只是<code>key</code>和<code>value</code>位置颠倒。
     */
    protected Map<Integer, List<Integer>> reverseRelationMap = new HashMap<Integer, List<Integer>>();

    /**
     * 在前台执行的表达式<code>index</code>集合。
     */
    protected Collection<Integer> foreExpressionList = new HashSet<Integer>();

    /**
     * 在后台执行的表达式<code>index</code>集合。
     */
    protected Collection<Integer> backExpressionList = new HashSet<Integer>();

    /**
     * Maps a left-hand name to the index of the latest formula that assigns it. It is filled in
     * list order, so a lookup only finds earlier formulas, and a repeated left-hand name
     * overwrites the older index.
     */
    private Map<String, Integer> var2ExpressionMap = new HashMap<String, Integer>();

    /**
     * Each region is returned as formulas sorted by ascending index, with a parallel list of those
     * indexes. For example, backend {4, 1} yields formulas 1 then 4 and indexes [1, 4]. Sorting is
     * needed because the regions are HashSets with no defined order.
     */
    public JEPAnalyseResult analyse() {
        // 1.先调用splitRegionAndBuildRelation，根据表达式是否在后台执行节点，划分前后台，并建立relation map。
        splitRegionAndBuildRelation();
        // 2.根据表达式间的依赖关系调整前后台分段。
        adjustRegion();
        JEPAnalyseResult result = new JEPAnalyseResult();
        // 后台表达式index列表
        List<Integer> backtemp = new ArrayList<Integer>(backExpressionList);
        // 前台表达式index列表
        List<Integer> foretemp = new ArrayList<Integer>(foreExpressionList);
        Collections.sort(backtemp);
        Collections.sort(foretemp);
        List<JEPExpression> backExpList = new ArrayList<JEPExpression>();
        List<Integer> backExpAnalyserList = new ArrayList<Integer>();
        for (Integer index : backtemp) {
            backExpList.add(expressions.get(index.intValue()));
            backExpAnalyserList.add(index);
        }
        result.setBackExpRegion(backExpList);
        result.setBackExpAnalyserRegion(backExpAnalyserList);
        // 添加前台的表达式结果
        List<JEPExpression> foreExpList = new ArrayList<JEPExpression>();
        List<Integer> foreExpAnalyserList = new ArrayList<Integer>();
        for (Integer index : foretemp) {
            foreExpList.add(expressions.get(index.intValue()));
            foreExpAnalyserList.add(index);
        }
        result.setForeExpRegion(foreExpList);
        result.setForeExpAnalyserRegion(foreExpAnalyserList);
        return result;
    }

    /**
     * 根据表达式是否需要在后台执行划分前后台，并建立表达式之间的依赖关系。
     */
    private void splitRegionAndBuildRelation() {
        // Visiting formulas in list order is what limits var2ExpressionMap to earlier definitions
        // when a formula's variables are resolved.
        for (JEPExpressionForAnalyser exp : analyserExpressions) {
            JEPExpression expression = exp.getExpression();
            if (isExpressionInBackend(expression.topNode)) {
                // 如果某个表达式必须在后台运行的化，则也必须把他们相应的依赖项都放在后台运行。
                backExpressionList.add(exp.getIndex());
            } else {
                foreExpressionList.add(exp.getIndex());
            }
            // 如果表达式有变量部分则建立表达式间的相互依赖关系，这里有一个假设，就是引用变量的表达式绝对排列在引用它的表达式
            // 之前，即后面的表达式对前面一个表达是存在引用关系。
            if (expression.getVarryVO().getVarry() == null) {
                // A formula with no variable list still registers its left-hand name so later
                // formulas can depend on it, but it gets no dependency entries of its own.
                var2ExpressionMap.put(expression.m_leftName, exp.getIndex());
                continue;
            }
            // Example: formula 0 is x = 1 and formula 1 is y = x + 2. When formula 1 reads x,
            // var2ExpressionMap gives 0, so relationMap gets 1 -> [0] and reverseRelationMap gets
            // 0 -> [1]. A name with no earlier definition adds nothing, and a repeated name in the
            // variable list adds the same link twice.
            for (String var : expression.getVarryVO().getVarry()) {
                if (var2ExpressionMap.get(var) != null) {
                    // Looking the wrapper up by position works because setExpressions gives each
                    // wrapper an index equal to its place in analyserExpressions.
                    JEPExpressionForAnalyser relatedExp = analyserExpressions.get(var2ExpressionMap.get(var));
                    if (relatedExp != null) {
                        if (relationMap.get(exp.getIndex()) == null) {
                            relationMap.put(exp.getIndex(), new ArrayList<Integer>());
                        }
                        relationMap.get(exp.getIndex()).add(relatedExp.getIndex());
                        if (reverseRelationMap.get(relatedExp.getIndex()) == null) {
                            reverseRelationMap.put(relatedExp.getIndex(), new ArrayList<Integer>());
                        }
                        reverseRelationMap.get(relatedExp.getIndex()).add(exp.getIndex());
                    }
                }
            }
            // 將處理過的變量放入map中以便后面的表達式來依赖
            var2ExpressionMap.put(expression.m_leftName, exp.getIndex());
        }
    }

    /**
     * 调整分段：从每个后台表达式出发，遍历与其有依赖关系的表达式。
     */
    private void adjustRegion() {
        // The loop runs over a copy because traverseRelatedExpression adds to backExpressionList,
        // and changing the HashSet while iterating it would throw ConcurrentModificationException.
        List<Integer> cloneBackExpressionList = new ArrayList<Integer>();
        cloneBackExpressionList.addAll(backExpressionList);

        for (Integer expIndex : cloneBackExpressionList) {
            traverseRelatedExpression(expIndex);
        }
    }

    /**
     * 把与指定表达式相互依赖的表达式递归放入后台。
     */
    protected void traverseRelatedExpression(Integer expIndex) {
        // Links are followed both ways, so a backend formula drags in, transitively, the formulas
        // it reads and the formulas that read it. Example: if 1 reads 0 and 2 reads 1, starting
        // from 0 in the backend moves 1 and then 2.
        if (relationMap.get(expIndex) != null) {
            for (Integer relationIndex : relationMap.get(expIndex)) {
                // Skipping indexes that are already in the backend stops revisits and ends the
                // recursion on cycles.
                if (backExpressionList.contains(relationIndex)) {
                    continue;
                }
                addToBackExpressionList(relationIndex);
                traverseRelatedExpression(relationIndex);
            }
        }
        if (reverseRelationMap.get(expIndex) != null) {
            for (Integer reverseRelationIndex : reverseRelationMap.get(expIndex)) {
                if (backExpressionList.contains(reverseRelationIndex)) {
                    continue;
                }
                addToBackExpressionList(reverseRelationIndex);
                traverseRelatedExpression(reverseRelationIndex);
            }
        }
    }

    /**
     * 判断指定node节点是否在后台执行。 此判断方法为简单判断其子类如果需要进行更加精细化的判断，应当覆写此方法。
     * 
     * @param node
     * @return true:后台执行.false:前台执行.
     */
    protected boolean isExpressionInBackend(Node node) {

        logger.debug("Node=" + node.getClass().getName());
        // Only function-call nodes can send a formula to the backend; constants, variables and
        // other node kinds fall through to false.
        if (node instanceof ASTFunNode) {
            ASTFunNode funNode = (ASTFunNode) node;
            PostfixMathCommandI pfmc = funNode.getPFMC();
            logger.debug("Function=" + pfmc.getClass().getName());
            if (pfmc instanceof IForeDBFunction) {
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
                // A table or field argument that is not a constant raises a RuntimeException whose
                // localized message names the function, so analyse itself fails.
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
                // Because the default isCachedInForend returns false, every database function that
                // passes the checks above goes to the backend. It stays in front only if a
                // subclass reports its table and fields as cached.
                boolean isCached = isCachedInForend(((ASTConstant) tableNameNode).getValue().toString(), fieldNames);
                if (!isCached) {
                    return true;
                }
            }

            // Reached for non-database functions and for cached database functions. The formula is
            // backend if any argument subtree is, for example a call whose first argument is an
            // uncached database function.
            for (int i = 0; i < funNode.jjtGetNumChildren(); i++) {
                if (isExpressionInBackend(funNode.jjtGetChild(i))) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * 
     * 提供给子类，子类可以实现以达到前后台化的功能。如： 取前台缓存后台无缓存。 此实现直接返回false即缺省条件下认为所有表先放到后台
     * 
     * @param tableName
     * @param fields
     * @return true:以被前台缓存。<br>
     *         false:尚未缓存或是没有缓存。
     */
    protected boolean isCachedInForend(String tableName, List<String> fields) {
        return false;
    }

    private void addToBackExpressionList(Integer expIndex) {
        // Keeps each index in at most one region: a duplicate returns early, and removal from the
        // front set comes before the add.
        if (backExpressionList.contains(expIndex)) {
            return;
        }

        // 从前台移出后放入后台
        foreExpressionList.remove(expIndex);
        backExpressionList.add(expIndex);
    }

    /**
     * 设置要分析的公式列表
     * 
     * @param expressions
     */
    public void setExpressions(List<JEPExpression> expressions) {
        this.expressions = expressions;
        // Appends one wrapper per formula with index i equal to its position, which is what the
        // position lookups in analyse rely on.
        for (int i = 0; i < expressions.size(); i++) {
            this.analyserExpressions.add(new JEPExpressionForAnalyser(expressions.get(i), i));
        }
    }
}
