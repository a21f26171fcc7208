/*
 * Represents an is not null test on one property path, rendering ( alias.field is not null ) and
 * binding no parameters.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.expression;

import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.DASNode;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;

import java.util.Map;

/**
 * not null Expression(field is not null)
 */
public class NotNullExpression  extends AbstractCriterion {

	private static final long serialVersionUID = 35466L;
	
	protected NotNullExpression(String propertypath) {
		this.conditionPathList.add(propertypath);
	}

	@Override
	public String toSqlString(Map<String, DASNode> pathQueryTreeNodeMap,final SQLParameter sqlParameter) {
		StringBuffer fragment = new StringBuffer();
		// The column comes from the node for the single path added in the constructor, so that
		// path must be present in the map passed in.
		fragment.append("( ").append(getTableAliasNamePlusFieldName(getLastQueryTreeNode(pathQueryTreeNodeMap))).append(" is not null )");
		return fragment.toString();
	}
	
	@Override
	public String toString() {
		return new StringBuilder().append(this.conditionPathList.get(0)) .append(" is not null").toString();
	}
}
