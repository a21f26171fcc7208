/*
 * Represents a null test on one property path, rendered as ( isnull(alias.field,'~')='~' ). The
 * column is replaced by '~' when null and then compared against '~', and no parameters are bound.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.expression;

import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.DASNode;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;

import java.util.Map;

/**
 * null Expression(isnull(field,'~')='~')
 */
public class NullExpression  extends AbstractCriterion {

	private static final long serialVersionUID = 35466L;
	
	protected NullExpression(String propertypath) {
		this.conditionPathList.add(propertypath);
	}

	@Override
	public String toSqlString(Map<String, DASNode> pathQueryTreeNodeMap,final SQLParameter sqlParameter) {
		StringBuffer fragment = new StringBuffer();
		fragment.append("( ").append(
				new StringBuilder(" isnull(")
				.append(getTableAliasNamePlusFieldName(getLastQueryTreeNode(pathQueryTreeNodeMap)))
				.append(",'~')='~' )").toString());
		return fragment.toString();
	}
	
	@Override
	public String toString() {
		// Shows the same expression with the property path in place of the resolved column.
		return new StringBuilder().append(" isnull(") 
				.append(this.conditionPathList.get(0)).append(",'~')='~' ").toString();
	}
}
