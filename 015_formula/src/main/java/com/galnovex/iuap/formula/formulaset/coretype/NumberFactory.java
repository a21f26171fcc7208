/*
 * Turns number text into a value object, with each implementation choosing the numeric type.
 */
package com.galnovex.iuap.formula.formulaset.coretype;

public interface NumberFactory {
	public Object createNumber(String val);
}
