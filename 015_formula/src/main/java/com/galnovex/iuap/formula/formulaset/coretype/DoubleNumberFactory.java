/*
 * Builds a formula number as a Double by parsing the given text.
 */
package com.galnovex.iuap.formula.formulaset.coretype;

public class DoubleNumberFactory implements NumberFactory {

	public Object createNumber(String val) {
		return new Double(val);
	}
}
