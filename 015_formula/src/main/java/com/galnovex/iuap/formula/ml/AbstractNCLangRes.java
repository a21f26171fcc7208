/*
 * Looks up a localized string by bundle and key, falls back to a default or to the key itself, and
 * can fill positional placeholders.
 */
package com.galnovex.iuap.formula.ml;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 多语资源：资源目录为本包下的同名资源包(如formulaparse.properties)，找不到的资源返回其ID
 */
public abstract class AbstractNCLangRes {

	public String getStrByID(String resDir, String resID) {
		return getStrByID(resDir, resID, null, null);
	}

	/**
	 * @param defaultValue 找不到资源时的返回值，为null时返回resID
	 * @param params 替换资源中的{0}、{1}...
	 */
	public String getStrByID(String resDir, String resID, String defaultValue, String[] params) {
		String text;
		try {
			// The bundle base name is this class's package plus resDir, so resDir "formulaparse"
			// loads com.galnovex.iuap.formula.ml.formulaparse for the default locale.
			text = ResourceBundle.getBundle(AbstractNCLangRes.class.getPackage().getName() + "." + resDir).getString(resID);
		} catch (MissingResourceException e) {
			text = defaultValue != null ? defaultValue : resID;
		}
		// Without params the text is returned raw, so quotes and braces stay as written; with
		// params MessageFormat reads them as pattern syntax.
		return params == null ? text : MessageFormat.format(text, (Object[]) params);
	}
}
