/*
 * Name-to-Variable map shared by the parser and the evaluator. Parser adds each variable it meets
 * through makeVarIfNeeded, and callers set values through addVariable before evaluation. As a
 * Hashtable, it rejects null names.
 */
package com.galnovex.iuap.formula.formulaset.core;

import java.util.Hashtable;

/**
 * 变量表，按名称保存Variable
 */
public class SymbolTable extends Hashtable<String, Variable> {

	private static final long serialVersionUID = 1L;

	/**
	 * 有此变量时改它的值，没有时新建
	 */
	public Variable addVariable(String name, Object value) {
		Variable var = get(name);
		if (var == null) {
			var = new Variable(name, value);
			put(name, var);
		} else {
			// Updating in place means tree nodes that already hold this Variable see the new
			// value.
			var.setValue(value);
		}
		return var;
	}

	/**
	 * 取变量，没有时以空值新建
	 */
	public Variable makeVarIfNeeded(String name) {
		Variable var = get(name);
		return var != null ? var : addVariable(name, null);
	}
}
