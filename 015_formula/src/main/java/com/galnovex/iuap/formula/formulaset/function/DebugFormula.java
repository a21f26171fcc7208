/*
 * Writes one argument to the debug log with a fixed prefix and returns that same message as the
 * formula's value, so a result is produced even when DEBUG logging is disabled.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.formulaset.util.FormulaUtils;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 调试用函数，请不要在规则公式中使用。
 * 
 * 输出调试日志，输出级别为DEBUG，请不要在规则公式中使用。
 */
public class DebugFormula extends NcInnerFunction {

	private Logger logger = LoggerFactory.getLogger(DebugFormula.class);

	public DebugFormula() {
		numberOfParameters = 1;
		functionType = 9;
		functionDesc = NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse",
				"UPPformulaparse-000094");
	}

	@Override
	public Object function(List param) throws ParseException {
		if (param != null && param.size() == 1) {
			Object param1 = param.get(0);
			return debug(param1);
		} else {
			throw new ParseException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse",
					"UPPformulaparse-000095"));
		}
	}

	/**
	 * A null argument, as judged by FormulaUtils.isParamNull, is shown as "NULL", and "x" gives
	 * "[Formula-Debugging] x"; a non-String argument makes the cast throw ClassCastException.
	 */
	private String debug(Object param1) throws ParseException {
		String res = "[Formula-Debugging] ";
		if (FormulaUtils.isParamNull(param1)) {
			res = res + "NULL";
		} else {
			res = res + (String) param1;
		}
		logger.debug(res);
		return res;
	}
}
