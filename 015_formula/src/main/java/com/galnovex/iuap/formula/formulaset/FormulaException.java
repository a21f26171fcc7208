/*
 * Checked business exception for formula errors that can carry an optional hint string next to the
 * message; the hint stays null until setHint is called.
 */
package com.galnovex.iuap.formula.formulaset;

import nc.vo.pub.BusinessException;

@SuppressWarnings("WeakerAccess")
public class FormulaException extends BusinessException {

    private String hint;

    public FormulaException() {
    }

    public FormulaException(String msg) {
        super(msg);
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
