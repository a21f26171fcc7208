/*
 * Groups raw query rows by path. For each requested path it scans every row map, keeps those
 * holding a key equal to the lower-cased path, and stores that list under the original, unchanged
 * path string.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.resultprocessor.impl;

import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.resultprocessor.ICriteriaResultProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RowSetProcessor implements ICriteriaResultProcessor {

	private static final Logger logger = LoggerFactory.getLogger(RowSetProcessor.class);

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Map<String, Collection> excuteSQLReturnCollection(Map<Integer, String> pathmap, List<String> pathList,
			List<Map<String, Object>> originResultMap) {
		Map<String, Collection> resultMap = new HashMap<String, Collection>();
		if (logger.isDebugEnabled()) {
			logger.debug("RowSet Processor begin, pathList is {},path map is {},query result is {}", pathList, pathmap,
					originResultMap);
		}
		for (int i = 0; i < pathList.size(); i++) {
			List<Map> pathRelatedMapList = new ArrayList<Map>();
			String curPath = pathList.get(i);
			// scan all resultSet
			for (Map dataMap : originResultMap) {
				// Only the lower-cased path is matched, so "Order.Id" finds the key "order.id" but
				// not "Order.Id". Rows with no keys are skipped. A row holding several paths
				// appears in each of their lists.
				if (dataMap.keySet().size() > 0 && dataMap.keySet().contains(curPath.toLowerCase())) {
					pathRelatedMapList.add(dataMap);
				}
			}
			// Every path gets an entry, an empty list when no row matched.
			resultMap.put(curPath, pathRelatedMapList);

		}
		return resultMap;
	}

}
