/*
 * Collects every row of a result set into one map from decoded property path to the distinct
 * values seen in that column. Each row is handed to QueryProcessorUtils.toListMap along with the
 * shared accumulator map.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.db;

import com.galnovex.iuap.persistence.jdbc.framework.processor.BaseProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/***
 *<p>结果以List Map方式处理器
 */
public class ListMapProcessor extends BaseProcessor {
	private static final long serialVersionUID = -8235733267454898588L;

	/**
	 * Index-to-name table used to decode column aliases back into property paths.
	 */
	Map<Integer, String> pathmap = null;

	public ListMapProcessor(Map<Integer, String> pathmap) {
		this.pathmap = pathmap;
	}

	public Object processResultSet(ResultSet rs) throws SQLException {
		// Shared across all rows; an empty result set yields an empty map.
		Map<String, Collection> map = new HashMap<String, Collection>();
		while (rs.next()) {
			QueryProcessorUtils.toListMap(rs, map,pathmap);
		}
		return map;
	}

}
