/*
 * Represents an in condition on one property path, either over a list of values bound as
 * parameters or over subquery text inserted as is. toSqlString resolves the path's column alias
 * and appends one ? per value, adding each value to the shared SQLParameter in the same order.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.expression;

import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.DASNode;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;
import com.galnovex.iuap.persistence.vo.pub.util.StringUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * a "where ... in ..." constraint over a set of values or subquery
 */
public class InExpression extends AbstractCriterion {
	private static final long serialVersionUID = 35466L;

	/**
	 * Null when built from a subquery or from a null array; the array constructor wraps the array
	 * as a list view.
	 */
	private List valueList;
	/**
	 * Checked first in toSqlString: when set, the value list is ignored.
	 */
	private String subQuery = null;

	public InExpression(String propertyPath, Object[] values) {
		this.conditionPathList.add(propertyPath);
		this.valueList = values == null ? null : Arrays.asList(values);
	}

	public InExpression(String propertyPath, List values) {
		this.conditionPathList.add(propertyPath);
		this.valueList = values;
	}
	
	public InExpression(String propertyPath, String subQuery) {
		this.conditionPathList.add(propertyPath);
		this.subQuery = subQuery;
	}


	public String toSqlString(Map<String, DASNode> pathQueryTreeNodeMap,final SQLParameter sqlParameter) {
		// no values: nothing is in the list (and "not" of it holds for every row), as "in ()" isn't SQL
		if (subQuery == null && (valueList == null || valueList.isEmpty())) {
			return "(1=0)";
		}
		StringBuffer fragment = new StringBuffer();
		DASNode lastQueryTreeNode = getLastQueryTreeNode(pathQueryTreeNodeMap);
		fragment.append('(').append(
				getTableAliasNamePlusFieldName(lastQueryTreeNode));
		fragment.append(" in ");
		fragment.append('(');
		// Example: three values give (alias.field in (?,?,?)) and add the three values as
		// parameters in list order.
		if (subQuery != null) {
			fragment.append(subQuery);
		} else {
			for (int i = 0; i < valueList.size(); i++) {
				sqlParameter.addParam(valueList.get(i));
				fragment.append("?");
				if (i != valueList.size() - 1) {
					fragment.append(',');
				}
			}
		}
		fragment.append("))");
		return fragment.toString();
	}

	public String toString() {
		return subQuery != null ? conditionPathList.get(0) + " in "
				+ subQuery : conditionPathList.get(0) + " in "+ StringUtil.getUnionStr(toStringArray(valueList), ",", "") ;
	}

	/**
	 * Maps a null list to an empty array and each element through String.valueOf, so null elements
	 * print as null.
	 */
	private static String[] toStringArray(List values) {
		if (values == null) {
			return new String[0];
		}
		String[] result = new String[values.size()];
		for (int i = 0; i < values.size(); i++) {
			result[i] = String.valueOf(values.get(i));
		}
		return result;
	}
}
