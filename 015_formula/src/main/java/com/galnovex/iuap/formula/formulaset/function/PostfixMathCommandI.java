package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.core.ParseException;

import java.util.Stack;

/**
 * 该类定义了公式处理一些快捷规则<br>
 */
public interface PostfixMathCommandI
{
    /**
     * 运行当前的处理类的具体处理逻辑， 处理规则为从当前参数栈中按默认的参数数量提取参数， 并处理，将结果压入参数栈。
     *
     * @param inStack
     * @throws ParseException
     */
    public void run( Stack inStack ) throws ParseException;

    /**
     * 返回当前运行规则对应的期望参数数量
     * @return
     */
    public int getNumberOfParameters();
    
    /**
     * 设置当前函数的参数数量
     * @param n
     */
    public void setCurNumberOfParameters(int n);
}
