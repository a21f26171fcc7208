/*
 * Adapts QueryProcessorUtils.toMapForIN to the processor interface. It supplies an empty map and
 * lets that method read every row, producing for each property path an array of values aligned
 * with the order of pkParams.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.db;

import com.galnovex.iuap.persistence.jdbc.framework.processor.BaseProcessor;
import com.galnovex.metadata.spi.Entity;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/***
 *<p>in查询将sql执行结果集以map方式处理
 */
public class MyMapProcesserForIN extends BaseProcessor {

	private static final long serialVersionUID = 1401425123064791536L;

	Map<Integer, String> pathmap = null;
	/**
	 * Key values of the in query; a key's position decides the array slot that its row's values
	 * land in.
	 */
	Object[] pkParams = null;
	Entity rootBean = null;

	public MyMapProcesserForIN(Map<Integer, String> pathmap, Object[] pkParams, Entity rootBean) {
		this.pathmap = pathmap;
		this.pkParams = pkParams;
		this.rootBean = rootBean;
	}

	public Map<String, Object[]> processResultSet(ResultSet rs) throws SQLException {
		Map<String, Object[]> map = new HashMap<String, Object[]>();
		// Row iteration happens inside toMapForIN; this method does not call rs.next itself.
		QueryProcessorUtils.toMapForIN(map, rs, pkParams, pathmap, rootBean);
		return map;
	}

}
