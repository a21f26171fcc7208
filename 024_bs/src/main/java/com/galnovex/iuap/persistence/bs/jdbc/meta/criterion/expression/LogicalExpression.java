/*
 * Joins child criteria with one operator into a parenthesized SQL fragment. Each child is rendered
 * in order against the same path-node map and parameter list, so placeholders and bound values
 * stay aligned. Its path list is the concatenation of its children's paths.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.expression;

import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.DASNode;
import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.ICriterion;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;

import java.util.List;
import java.util.Map;

/**
 * And or Or Expression（逻辑关系）
 */
public class LogicalExpression extends AbstractCriterion {

	private static final long serialVersionUID = 35466L;

	private final List<ICriterion> children;
	private final String op;

	protected LogicalExpression(List<ICriterion> children, String op) {
		this.children = children;
		for (ICriterion criterion : children) {
			// Paths are copied in child order, so getLastQueryTreeNode here uses the first child's
			// first path.
			this.conditionPathList.addAll(criterion.getConditionPathList());
		}
		this.op = op;
	}

	public String toSqlString(Map<String, DASNode> pathQueryTreeNodeMap,
			final SQLParameter sqlParameter) {
		if (children==null || children.isEmpty()){
			//空的话返回逻辑恒等式1=1
			return "1=1";
		}
		StringBuffer sqlFragment = new StringBuffer();
		sqlFragment.append('(');

		for (int i = 0; i < children.size(); i++) {
			sqlFragment.append(children.get(i).toSqlString(
					pathQueryTreeNodeMap, sqlParameter));
			// op is appended exactly as given between children; two children joined by and render
			// as ((...)and(...)).
			if (i != children.size() - 1)
				sqlFragment.append(this.getOp());
		}
		sqlFragment.append(')');
		return sqlFragment.toString();
	}

	public String getOp() {
		return op;
	}

	public String toString() {
		return "LogicalExpression";
	}
}
