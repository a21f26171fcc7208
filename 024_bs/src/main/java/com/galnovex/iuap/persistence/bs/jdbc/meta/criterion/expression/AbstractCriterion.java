/*
 * Shared base for query criteria. It holds the list of property paths a criterion refers to, plus
 * helpers that resolve a path's tree node into a qualified column reference alias.field for SQL
 * fragments. Subclasses add their paths in their constructors and find their node through
 * getLastQueryTreeNode.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.expression;

import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.DASNode;
import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.ICriterion;
import com.galnovex.metadata.spi.Attribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractCriterion implements ICriterion {
	/**
	 * Filled by subclass constructors; composite criteria copy their children's paths in, so index
	 * 0 is the first leaf path.
	 */
	protected List<String> conditionPathList = new ArrayList<String>();

	protected void appendFieldOneValue(StringBuffer fragment,
			Attribute tableField, Object o) {
		// Numbers and the literal ? are appended raw; everything else becomes a quoted string with
		// each single quote doubled, for example O'Neil becomes 'O''Neil'.
		if (isNumber(tableField.getFieldType()) ||"?".equals(o)) {
			fragment.append(o);
		} else {

			fragment.append("'").append(String.valueOf(o).replace("'", "''")).append("'");

		}

	}

	public static boolean isNumber(String typeName) {
		// Any non-null type name without CHAR counts as numeric, so such values are appended
		// unquoted; a null type name counts as non-numeric.
		if (typeName != null && !typeName.toUpperCase().contains("CHAR")) {
			return true;
		}
		else {
			return false;
		}
	}

	protected String getTableAliasName(DASNode treeNode) {
		// The column lives in the parent node's table, so the alias comes from the parent. A
		// dynamic attribute with a non-empty dynamic table uses the parent's dynamic alias
		// instead.
		DASNode parent = (DASNode) treeNode.getParent();
		if (treeNode.getNodeAttribute().isDynamic()
				&& StringUtils.isNotEmpty(treeNode.getNodeAttribute().getDynamicTable())) {
			return parent.getDynamicTableAlias();
		} else {
			return parent.getTableAliasName();
		}
	}

	protected DASNode getLastQueryTreeNode(
			Map<String, DASNode> pathQueryTreeNodeMap) {
		// 取得第一个条件路径对应的属性节点
		return pathQueryTreeNodeMap.get(getConditionPathList()
				.get(0));
	}

	protected StringBuffer getTableAliasNamePlusFieldName(DASNode node) {
		return new StringBuffer(getTableAliasName(node)).append(".").append(
				node.getNodeAttribute().getFieldName());
	}

	@Override
	public List<String> getConditionPathList() {
		return conditionPathList;
	}
}
