/*
 * Turns each row of a result set into a map keyed by property path via QueryProcessorUtils.toMap.
 * The maps are returned as a list in row order, and an empty result set gives an empty list.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.db;

import com.galnovex.iuap.persistence.jdbc.framework.processor.BaseProcessor;
import com.galnovex.metadata.spi.Entity;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 *<p>将数据转换成Map List 结构
 */
public class MapListProcessor extends BaseProcessor {

	private static final long serialVersionUID = -8235754267454898588L;

	/**
	 * Index-to-name table that decodes each column label into a dotted path.
	 */
	Map<Integer, String> pathmap = null;
	/**
	 * Handed through unchanged to toMap for every row.
	 */
	private Entity rootBean = null;

	public MapListProcessor(Map<Integer, String> pathmap, Entity rootBean) {
		this.pathmap = pathmap;
		this.rootBean = rootBean;
	}

	public Object processResultSet(ResultSet rs) throws SQLException {
		List<Map<String, Object>> rtrnlist = new ArrayList<Map<String, Object>>();
		while (rs.next()) {
			Map<String, Object> map = QueryProcessorUtils.toMap(rs,pathmap, rootBean);
			rtrnlist.add(map);
		}

		return rtrnlist;
	}

}
