/*
 * Builds a formula number as an Integer by parsing the given decimal text.
 */
package com.galnovex.iuap.formula.formulaset.coretype;

public class IntegerNumberFactory implements NumberFactory {

	public Object createNumber(String val) {
		return new Integer(val);
	}
}
