/*
 * Represents a between condition on a single property path. It renders (alias.field between ? and
 * ?) and binds its two bounds as parameters.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.expression;

import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.DASNode;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;

import java.util.Map;

/**
 * The <tt>between</tt> constraint
 */
public class BetweenExpression extends AbstractCriterion {
	private static final long serialVersionUID = 35466L;
	
	private final Object lo;
	private final Object hi;
	
	protected BetweenExpression(String propertyPath, Object lo, Object hi) {
		this.conditionPathList.add(propertyPath);
		this.lo = lo;
		this.hi = hi;
	}

	public String toSqlString(Map<String, DASNode> pathQueryTreeNodeMap,final SQLParameter sqlParameter) {
		StringBuffer fragment = new StringBuffer();
		DASNode lastQueryTreeNode = getLastQueryTreeNode(pathQueryTreeNodeMap);
		fragment.append('(').append(getTableAliasNamePlusFieldName(lastQueryTreeNode));
		fragment.append(" between ?");
		fragment.append(" and ?");
		fragment.append(')');
		
		// Bounds are added lo then hi to match the order of the two placeholders. Parameters go
		// onto the shared sqlParameter, so fragments must be rendered in the order they appear in
		// the final SQL.
		sqlParameter.addParam(lo);
		sqlParameter.addParam(hi);
		return fragment.toString();
	}

	public String toString() {
		return conditionPathList.get(0) + " between " + lo + " and " + hi;
	}
}
