/*
 * Exposes one eagerly created instance of this resource subclass through a synchronized static
 * getter, so every caller shares it.
 */
package com.galnovex.iuap.formula.ml;

public class NCLangRes4VoTransl extends AbstractNCLangRes {
	private static AbstractNCLangRes nclangres = new NCLangRes4VoTransl();

	public synchronized static AbstractNCLangRes getNCLangRes() {
		return nclangres;
	}
}
