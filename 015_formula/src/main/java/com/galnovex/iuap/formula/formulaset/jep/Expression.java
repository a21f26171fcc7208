package com.galnovex.iuap.formula.formulaset.jep;

import java.util.Map;

/**
 * 单个公式表达式
 */
public interface Expression {

	/**
	 * 获得当前表达式
	 * @return
	 */
	public String getExpression();

	/**
	 * 执行结果（可能中断）
	 * @return Object
	 */
	public Object getResult();

	/**
	 * 获得执行当前公式用到的变量（可能中断）<p>
	 * @return Map
	 */
	public Map getVariables();


	/**
	 * 获得错误消息<p>
	 * @return
	 */
	public String getErrorInfo();
	
	/**
	 * 获得左值名称
	 * @return 左值名称
	 */
	public String getLeftName();
	
	/**
	 * 设置左值名称
	 */
	public void setLeftName(String leftName);
	
}
