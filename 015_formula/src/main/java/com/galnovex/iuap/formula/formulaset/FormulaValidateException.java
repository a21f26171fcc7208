/*
 * Checked business exception for formula type-validation failures, as declared by
 * IFormulaAnalyser.getReturnType; constructors pass message and cause straight to
 * BusinessException.
 */
package com.galnovex.iuap.formula.formulaset;

import nc.vo.pub.BusinessException;

@SuppressWarnings("WeakerAccess")
public class FormulaValidateException extends BusinessException {

    private static final long serialVersionUID = 1L;

    public FormulaValidateException() {
    }

    public FormulaValidateException(Throwable e) {
        super(e);
    }

    public FormulaValidateException(String msg) {
        super(msg);
    }

    public FormulaValidateException(String msg, Throwable e) {
        super(msg, e);
    }
}
