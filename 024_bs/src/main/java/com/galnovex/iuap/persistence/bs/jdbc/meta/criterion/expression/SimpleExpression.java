/*
 * Represents one binary comparison on a single property path and renders it as a parenthesised SQL
 * fragment with one placeholder. The constructor stores the path in the inherited condition path
 * list, and toSqlString resolves it through the supplied node map into a column reference.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.expression;

import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.DASNode;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;

import java.util.Map;

public class SimpleExpression extends AbstractCriterion {
	private static final long serialVersionUID = 35466L;
	private final Object value;
	private final String op;

	protected SimpleExpression(String propertyPath, Object value, String op) {
		this.conditionPathList.add(propertyPath);
		this.value = value;
		this.op = op;
	}

	public String toSqlString(Map<String, DASNode> pathQueryTreeNodeMap, SQLParameter sqlParameter) {

		StringBuffer fragment = new StringBuffer();
		DASNode lastQueryTreeNode = getLastQueryTreeNode(pathQueryTreeNodeMap);
		fragment.append('(').append(getTableAliasNamePlusFieldName(lastQueryTreeNode));
		fragment.append(" ");
		fragment.append(op);
		fragment.append(" ?");
		// The value is added right after its "?" is written, so parameter order in the shared
		// SQLParameter matches placeholder order across combined expressions.
		sqlParameter.addParam(value);
		fragment.append(')');
		return fragment.toString();
	}

	public String toString() {
		return conditionPathList.get(0) + getOp() + value;
	}

	protected final String getOp() {
		return op;
	}

}
