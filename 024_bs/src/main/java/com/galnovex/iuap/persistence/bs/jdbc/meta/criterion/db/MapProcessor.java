/*
 * Reads only the first row of a result set and converts it into a map keyed by decoded property
 * path with QueryProcessorUtils.toMap; any later rows are not read.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.db;

import com.galnovex.iuap.persistence.jdbc.framework.processor.BaseProcessor;
import com.galnovex.metadata.spi.Entity;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 *<p>将数据转换为Map结构
 */
public class MapProcessor extends BaseProcessor {
	private static final Logger logger = LoggerFactory.getLogger(MapProcessor.class);
	private static final long serialVersionUID = 1401425123064791536L;

	Map<Integer, String> pathmap = null;
	/**
	 * Transient, so it is not written when the processor is serialized and is null after
	 * deserialization.
	 */
	private transient Entity rootBean = null;

	public MapProcessor(Map<Integer, String> pathmap, Entity rootBean) {
		this.pathmap = pathmap;
		this.rootBean = rootBean;
	}

	private Entity getBean(){
		return rootBean;
	}

	public Object processResultSet(ResultSet rs) throws SQLException {
		// Stays null when the result set has no rows, so callers must handle a null result.
		Map<String, Object> rtnmap = null;
		if (rs.next()) {
			Map<String, Object> map = QueryProcessorUtils.toMap(rs, pathmap, getBean());

			rtnmap = map;

		}
		return rtnmap;
	}

}
