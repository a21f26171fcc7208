/*
 * Wraps another criterion and negates it, producing (not <child fragment>). It reuses the child's
 * paths so that the same tree nodes are resolved.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.expression;

import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.DASNode;
import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.ICriterion;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;

import java.util.Map;

/**
 * Negates an expression.
 */
public class NotExpression extends AbstractCriterion {
	private static final long serialVersionUID = 35466L;
	private ICriterion criterion;

	protected NotExpression(ICriterion criterion) {
		this.conditionPathList.addAll(criterion.getConditionPathList());
		this.criterion = criterion;
	}

	/**
	 * The child's parameters are added while it renders, in the child's own order; the not itself
	 * adds none.
	 */
	public String toSqlString(Map<String, DASNode> pathQueryTreeNodeMap,
			final SQLParameter sqlParameter) {

		// parenthesized as the other criteria are, so "and"/"or" can join it
		return new StringBuilder().append("(not ").append(
				criterion.toSqlString(pathQueryTreeNodeMap,sqlParameter)).append(')').toString();
	}

	/**
	 * Readable form only, without the parentheses used in the SQL.
	 */
	public String toString() {
		return new StringBuilder().append("not ").append(criterion.toString())
				.toString();
	}
}
