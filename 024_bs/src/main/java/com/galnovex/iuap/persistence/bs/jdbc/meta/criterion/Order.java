/*
 * Describes one sort key, an attribute path plus a direction, created through asc or desc and
 * rendered as an order-by fragment.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion;

import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.expression.AbstractCriterion;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;

import java.util.Arrays;
import java.util.Map;

/**
 * 排序 排序是作为"查询对象"的一个属性，专门用来描述排序信息
 * 
 */
class Order extends AbstractCriterion {
	private static final long serialVersionUID = 35546L;
	private boolean ascending;

	/**
	 * The path segments go into the inherited conditionPathList in array order, and the inherited
	 * helpers later resolve that path to a tree node.
	 */
	protected Order(String[] orderAttrPath, boolean ascending) {
		super.conditionPathList.addAll(Arrays.asList(orderAttrPath));
		this.ascending = ascending;
	}

	/**
	 * Ascending order
	 * 
	 * @param orderAttrPath
	 * @return Order
	 */
	public static Order asc(String[] orderAttrPath) {
		return new Order(orderAttrPath, true);
	}
	
	/**
	 * Descending order
	 * 
	 * @param orderAttrPath
	 * @return Order
	 * 
	 */
	public static Order desc(String[] orderAttrPath) {
		return new Order(orderAttrPath, false);
	}

	/**
	 * 生成order片段
	 * 
	 */
	public String toSqlString(Map<String,DASNode> pathQueryTreeNodeMap, SQLParameter sqlParameter) {
		// The inherited helpers resolve the path to its last tree node and then to that node's
		// aliased column. The direction suffix is appended directly, which is why it begins with a
		// space.
		StringBuffer fragment = new StringBuffer();
		fragment.append(getTableAliasNamePlusFieldName(getLastQueryTreeNode(pathQueryTreeNodeMap)));
		fragment.append(ascedingDesc());
		return fragment.toString();
	}

	public String toString() {
		return conditionPathList.toString() + ' ' + ascedingDesc();
	}

	public String ascedingDesc() {
		return ascending ? " asc" : " desc";
	}

}
