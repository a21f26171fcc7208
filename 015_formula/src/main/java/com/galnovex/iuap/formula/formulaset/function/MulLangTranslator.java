/*
 * Function that returns a localized string looked up by resource directory and resource ID, both
 * converted with toString; a null argument gives null.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.List;

/**
 * 取多语资源 GETLANGRES(资源目录, 资源ID)
 */
public class MulLangTranslator extends NcInnerFunction {

	public MulLangTranslator() {
		numberOfParameters = 2;
	}

	public Object function(List param) throws ParseException {
		Object dir = param.get(0);
		Object id = param.get(1);
		if (dir == null || id == null) {
			return null;
		}
		return NCLangRes4VoTransl.getNCLangRes().getStrByID(dir.toString(), id.toString());
	}
}
