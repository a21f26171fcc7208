/*
 * Checked exception used for both parse failures and evaluation errors; Parser and JEPExpression
 * turn it into a stored error message.
 */
package com.galnovex.iuap.formula.formulaset.core;

/**
 * 公式解析及计算中的异常
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParseException() {
		super();
	}

	public ParseException(String message) {
		super(message);
	}

	public ParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
