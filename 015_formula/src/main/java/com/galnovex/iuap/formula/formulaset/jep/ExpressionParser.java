package com.galnovex.iuap.formula.formulaset.jep;

import com.galnovex.iuap.formula.formulaset.function.PostfixMathCommandI;

/** 公式解析器。
 */
public interface ExpressionParser {

	/**
	 * 编译单个或输入流公式或表达式的主要方法<p>
	 * 
	 * @param str
	 */
	public Expression compile(String str);

	/**
	 * 获得错误信息<p>
	 * @return
	 */
	public String getErrorInfo();
	
	/**
	 * 清除公式错误件错误列表
	 */
	public void clearErrorList();
	
    /**
     * 加入一个变量的方法<p>
     * 
     */
    public void addVariable(String name, Object value);

    /**
     * 向解析器增加一个函数
     * 
     * @param pf
     */
    public void addFunction(String name, PostfixMathCommandI pf);

}
