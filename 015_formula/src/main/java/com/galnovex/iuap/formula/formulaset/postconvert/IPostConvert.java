package com.galnovex.iuap.formula.formulaset.postconvert;

import com.galnovex.iuap.formula.formulaset.FormulaException;
import com.galnovex.iuap.formula.formulaset.jep.JEPExpression;

import java.util.List;

/**
 * 公式计算后处理
 */
public abstract interface IPostConvert {
    /**
     * 公式后处理
     *
     * @throws FormulaException
     */
    public abstract void convert(JEPExpression formula)
            throws FormulaException;

    /**
     * 需要处理的函数关键字
     *
     * @return 关键字列表
     */
    public abstract List getKeyWords();
}
