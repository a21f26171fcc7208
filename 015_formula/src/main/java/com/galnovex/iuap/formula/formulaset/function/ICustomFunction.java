/*
 * Extension point for custom formula functions, each given the evaluation stack and the function
 * name to run.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.core.ParseException;

import java.util.Stack;

/**
 * 类型功能描述：自定义函数，可以根据该接口进行扩展
 */
public interface ICustomFunction {
	public void run(Stack inStack,String funcname) throws ParseException;
}
