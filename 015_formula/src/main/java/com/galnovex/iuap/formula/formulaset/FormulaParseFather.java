/*
 * Holds one parser session. Formulas compile into a list of expressions and variables collect in
 * an insertion-ordered map. getValueOArray copies the variables into the JEP parser and evaluates
 * each expression in turn. Results of named expressions are added back as variables, so later
 * formulas in the same run see them. Compile and evaluation errors all accumulate in one
 * FormulaError.
 */
package com.galnovex.iuap.formula.formulaset;

import com.galnovex.iuap.formula.formulaset.core.EvaluatorVisitor;
import com.galnovex.iuap.formula.formulaset.function.PostfixMathCommandI;
import com.galnovex.iuap.formula.formulaset.jep.JEPExpression;
import com.galnovex.iuap.formula.formulaset.jep.JEPExpressionParser;
import com.galnovex.iuap.formula.formulaset.model.FormulaError;
import com.galnovex.iuap.formula.formulaset.util.FormulaUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 公式解析入口：设置公式(setExpress/setExpressArray)和变量(addVariable)，取各公式的结果(getValueOArray)。
 * 变量的值可以是单个值，也可以是各行的值(数组或List)，此时公式逐行计算。
 * 公式"x->表达式"的结果作为变量x，供其后的公式使用。
 */
public class FormulaParseFather {
	private Logger logger = LoggerFactory.getLogger(FormulaParseFather.class);

	private JEPExpressionParser m_jepParser;

	private FormulaAnalyser m_analyser;

	private List<JEPExpression> m_expressions = null;

	private boolean m_compiled = false;

	private Map<String, Object> m_varMap = new LinkedHashMap<String, Object>();

	private FormulaError m_errorVO = new FormulaError();

	/**
	 * Keyed by formula text; it lives as long as the instance and setExpressArray does not empty
	 * it.
	 */
	private Map<String, JEPExpression> m_expressionCache = new HashMap<String, JEPExpression>();

	private boolean nullAsZero = false;

	private boolean needDoPostConvert = true;

	private int cacheType = 0;

	/**
	 * 公式集设置前的{nullAsZero, needDoPostConvert, cacheType}，计算后或再设置公式时恢复
	 */
	private Object[] restorePoint = null;

	public FormulaParseFather() {
		this(null);
	}

	/**
	 * @param ownModuleID 自定义函数所属模块，为null时只加载公共自定义函数
	 */
	public FormulaParseFather(String ownModuleID) {
		m_jepParser = ownModuleID == null ? new JEPExpressionParser() : new JEPExpressionParser(ownModuleID);
		m_analyser = new FormulaAnalyser(this, new FormulaConvertor(this));
		// Registered with FormulaThread here and again at the start of each evaluation.
		FormulaThread.registerJepParser(this);
	}

	/**
	 * 设置以分号分隔的公式，"\;"不作分隔
	 */
	public boolean setExpress(String formula) {
		return setExpressArray(FormulaUtils.splitFormulaStr(formula));
	}

	/**
	 * 编译公式，有错误时返回false，错误由getErrorVO取得
	 */
	public boolean setExpressArray(String[] formulas) {
		// Settings left by an earlier formula set are restored first, and both error lists are
		// cleared, so m_compiled reflects only this compile.
		restore();
		m_errorVO.clearError();
		m_jepParser.clearErrorList();
		// The array is cloned, so the analyser's work on it leaves the caller's array untouched.
		m_expressions = m_analyser.split(formulas.clone());
		m_compiled = m_errorVO.getError() == null;
		return m_compiled;
	}

	public List getFormulaExpressionVos() {
		return m_expressions;
	}

	/**
	 * @param value 单个值，或各行的值(Object[]或List)
	 */
	public void addVariable(String name, Object value) {
		if (value instanceof Object[]) {
			// Arrays become ArrayLists so per-row values reach the parser as a List; a List value
			// is stored as passed, and a repeated name replaces the earlier value.
			value = new ArrayList<Object>(Arrays.asList((Object[]) value));
		}
		updateVariableMap(name, value);
	}

	protected synchronized void updateVariableMap(String varname, Object rowvalues) {
		m_varMap.put(varname, rowvalues);
	}

	public void addFunction(String name, PostfixMathCommandI function) {
		m_jepParser.addFunction(name, function);
	}

	/**
	 * 计算各公式：第i行为第i个公式的结果，各行的值逐列排列；公式为空或计算出错时该行为null。
	 * 公式编译有错(setExpressArray返回false)时返回null
	 */
	public Object[][] getValueOArray() {
		// Null both before any compile and after a failed one.
		if (m_expressions == null || !m_compiled) {
			return null;
		}
		FormulaThread.registerJepParser(this);
		for (Map.Entry<String, Object> var : m_varMap.entrySet()) {
			m_jepParser.addVariable(var.getKey(), var.getValue());
		}
		Object[][] result = new Object[m_expressions.size()][];
		for (int i = 0; i < result.length; i++) {
			JEPExpression exp = m_expressions.get(i);
			// A null entry leaves its row null without evaluation.
			if (exp == null) {
				continue;
			}
			Object value;
			try {
				value = new EvaluatorVisitor().getValue(exp.getTopNode(), m_jepParser.getJepParser().getSymbolTable());
			} catch (Exception e) {
				logger.error(exp + ": " + e.getMessage(), e);
				m_errorVO.appendError(exp + ": " + e.getMessage());
				// A failing expression leaves its row null and its left-hand variable unset; the
				// remaining expressions still run.
				continue;
			}
			if (exp.getLeftName() != null) {
				// Example: for x->a+1 followed by x*2, the first row holds a+1 and the second
				// expression reads x as that value.
				m_jepParser.addVariable(exp.getLeftName(), value);
			}
			// A List or Object[] result becomes a row of per-row values, so a List of 3 gives a
			// row of length 3, while a scalar gives a row of length 1.
			if (value instanceof List) {
				result[i] = ((List) value).toArray();
			} else if (value instanceof Object[]) {
				result[i] = (Object[]) value;
			} else {
				result[i] = new Object[] { value };
			}
		}
		// Errors are caught per expression, so this restore is reached even when some expressions
		// fail.
		restore();
		return result;
	}

	private void restore() {
		if (restorePoint != null) {
			nullAsZero = (Boolean) restorePoint[0];
			needDoPostConvert = (Boolean) restorePoint[1];
			cacheType = (Integer) restorePoint[2];
			restorePoint = null;
		}
	}

	public JEPExpressionParser getJepParser() {
		return m_jepParser;
	}

	public JEPExpression getExpressionFromCache(String formula) {
		return m_expressionCache.get(formula);
	}

	public void addToExpressionCache(String formula, JEPExpression exp) {
		m_expressionCache.put(formula, exp);
	}

	public FormulaError getErrorVO() {
		return m_errorVO;
	}

	/**
	 * 记下当前设置，公式集(&lt;formulaset&gt;)改动的设置在计算后或再设置公式时恢复
	 */
	public void buildReStorePoint() {
		// The three settings are boxed in this order; restore unboxes them by the same positions.
		restorePoint = new Object[] { nullAsZero, needDoPostConvert, cacheType };
	}

	public boolean isNullAsZero() {
		return nullAsZero;
	}

	public void setNullAsZero(boolean nullAsZero) {
		this.nullAsZero = nullAsZero;
	}

	public boolean isNeedDoPostConvert() {
		return needDoPostConvert;
	}

	public void setNeedDoPostConvert(boolean needDoPostConvert) {
		this.needDoPostConvert = needDoPostConvert;
	}

	/**
	 * @param cacheType 0 BDCACHE，1 FOREDBCACHE，2 MIXCACHE
	 */
	public void setCacheType(int cacheType) {
		this.cacheType = cacheType;
	}
}
