/*
 * Holds a size comparison on one property path, kept as path, operator and integer, and only its
 * text form is built here.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.expression;

import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.DASNode;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;

import java.util.Map;

class SizeExpression extends AbstractCriterion {

	private static final long serialVersionUID = 35466L;

	private final int size;
	private final String op;

	protected SizeExpression(String propertyPath, int size, String op) {
		conditionPathList.add(propertyPath);
		this.size = size;
		this.op = op;
	}

	public String toSqlString(Map<String, DASNode> pathQueryTreeNodeMap, SQLParameter sqlParameter) {
		return null;
	}

	public String toString() {
		// For path "items", op "=" and size 3 this gives "items.size=3".
		return conditionPathList.get(0) + ".size" + op + size;
	}
}
