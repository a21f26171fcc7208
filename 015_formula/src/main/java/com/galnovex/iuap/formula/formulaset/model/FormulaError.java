/*
 * Collects error messages into one newline-separated string, with the constants as standard
 * message texts. Reading the text also ends it with a newline.
 */
package com.galnovex.iuap.formula.formulaset.model;

public class FormulaError {
	protected String error = null;

	public static final String ERR_ISNULL = "forumla can't be null!";
	public static final String ERR_ILLEGALRESULT = "can't evaluate formula!";
	public static final String ERR_INPUTVARNULL = "incoming parameter is null!";
	public static final String ERR_INPUTVARDIFFER = "incoming parameter is different!";
	public static final String ERR_ARGTYPEDIFFER = "inconsistence type of parameter!";
	public static final String ERR_ARGTYPEUNSUPPORT = "unkonwn type of parameter!";
	public static final String ERR_CLASSNOTFOUND = "class no found!";

	public FormulaError(FormulaError ferr) {
		error = ferr.getError();
	}

	public FormulaError() {
	}

	public String getError() {
		// This changes the field: a non-blank message gets one trailing newline. So
		// appendError("a") then appendError("b") gives "a\nb", and getError returns "a\nb\n". The
		// copy constructor also adds this newline to ferr's own text.
		if ((error != null) && (error.trim().length() > 0) && !error.endsWith("\n"))
			error += "\n";

		return error;
	}

	public void appendError(String err) {
		if (error == null)
			error = err;
		else
			error = getError() + err;
	}

	public void clearError() {
		error = null;
	}
}
