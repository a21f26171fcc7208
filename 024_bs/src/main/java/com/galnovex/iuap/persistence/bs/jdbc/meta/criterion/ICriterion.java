/*
 * Contract for query fragments: toSqlString renders SQL against path-keyed tree nodes and a shared
 * SQLParameter, and getConditionPathList names the paths used.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion;

import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 条件接口
 * 
 */

public interface ICriterion extends Serializable {
	public String toSqlString(Map<String,DASNode> pathQueryTreeNodeMap, SQLParameter sqlParameter);
	public List<String> getConditionPathList();
}
