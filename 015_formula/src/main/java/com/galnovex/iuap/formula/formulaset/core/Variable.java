/*
 * Mutable name and value pair; variable nodes hold a reference to it, so setValue changes what
 * those nodes read at evaluation.
 */
package com.galnovex.iuap.formula.formulaset.core;

/**
 * 公式变量：名称和值
 */
public class Variable {
	private String name;
	private Object value;

	public Variable(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String toString() {
		return name + ": " + value;
	}
}
