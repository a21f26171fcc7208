/*
 * Static helpers that turn JDBC rows into maps keyed by dotted property path. Column labels are
 * short aliases such as F0__1 made by toProjectionAlias, which records each path segment under an
 * integer key in the shared pathmap. fromProjectionAlias reverses that lookup when results are
 * read, so both must use the same pathmap. toMap, toListMap and toMapForIN differ in how they
 * gather rows: one map per row, distinct values per path across rows, or values per path placed by
 * key position.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.db;

import com.galnovex.iuap.persistence.jdbc.framework.processor.ProcessorUtils;
import com.galnovex.metadata.spi.Entity;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class QueryProcessorUtils extends ProcessorUtils{
	/**
	 * in查询将结果集按KEY值存放
	 * @param map
	 * @param rs
	 * @param pkParams
	 * @param pathmap
	 * @param rootBean
	 * @throws SQLException
	 */
	public static void toMapForIN(Map<String, Object[]> map, ResultSet rs, Object[] pkParams, Map<Integer, String> pathmap, Entity rootBean)  throws SQLException {
		// Position of each key in pkParams; if a key appears twice, its last position wins. Lookup
		// uses equals, so the key read from the result set must have the same Java type as the
		// pkParams entries.
		Map<Object, Integer> pkIndexMap = new HashMap<Object, Integer>();
		for (int i = 0; i < pkParams.length; i++) {
			pkIndexMap.put(pkParams[i], i);
		}
		ResultSetMetaData md = rs.getMetaData();
		Map<String, String> label_path_map = new HashMap<String, String>();
		int cols = md.getColumnCount();
		
		// Columns 1 to cols-1 are data, and the last column carries the key value, which is read
		// separately for each row.
		for (int i = 1; i < cols; i++) {
			//md.getColumnLabel(i)生成出来的时候强制小写
			String lableName = md.getColumnLabel(i).toLowerCase();
			String path = fromProjectionAlias(lableName,pathmap);
			label_path_map.put(lableName, path);
			// Each path gets one array sized to pkParams, so a key with no returned row leaves
			// null in its slot.
			if (!map.containsKey(path))
				map.put(path, new Object[pkParams.length]);
		}
		//遍历结果
		while (rs.next()) {
			// Example: with pkParams {"a","b"}, a row whose last column is "b" and whose name
			// column is "x" sets map["name"][1] = "x", and a later row with the same key
			// overwrites it. A key not in pkParams makes the index lookup null, and unboxing it
			// throws.
			Object pkValue = getColumnValue(md.getColumnType(cols), rs, cols);
			for (int i = 1; i < cols; i++) {
				//重命名列名：查询生成的selectColumn和toAliasSql中别名不一致（将全部转换为小写），通过一个Map建立样式转换
				Object value = getColumnValue(md.getColumnType(i), rs, i);
				String lableName = md.getColumnLabel(i).toLowerCase();
				String path = label_path_map.get(lableName);
				Object[] tempObj = map.get(path);
				tempObj[pkIndexMap.get(pkValue)] = convertValueByMD(rootBean, path, value);
			}
		}

	}
	
	/**
	 * 将结果集以map方式存放
	 * @param rs
	 * @param pathmap
	 * @param rootBean
	 * @return
	 * @throws SQLException
	 */
	public static Map toMap(ResultSet rs, Map<Integer, String> pathmap, Entity rootBean)
			throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		int cols = md.getColumnCount();
		// 遍历结果，存放于一个rsValues Map里
		Map<String, Object> rsValues = new LinkedHashMap<String, Object>();
		for (int i = 1; i <= cols; i++) {
			Object value = getColumnValue(md.getColumnType(i), rs, i);
			String path = fromProjectionAlias(md.getColumnLabel(i).toLowerCase(),pathmap);
			Object newValue = convertValueByMD(rootBean, path, value);
			// A LinkedHashMap keeps column order; if two columns decode to the same path, only the
			// later value remains.
			rsValues.put(path, newValue);
		}
		return rsValues;
	}
	/**
	 * 将数据按路径放入集合Map中
	 * @param rs
	 * @param resultMap
	 * @param pathmap
	 * @return
	 * @throws SQLException
	 */
	public static Map toListMap(ResultSet rs,
			Map<String, Collection> resultMap,Map<Integer, String> pathmap) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		int cols = md.getColumnCount();
		// 遍历结果，存放于一个rsValues Map里
		Map<String, Object> rsValues = new HashMap<String, Object>();
		for (int i = 1; i <= cols; i++) {
			Object value = getColumnValue(md.getColumnType(i), rs, i);
			String colname = fromProjectionAlias( md.getColumnLabel(i)
					.toLowerCase(),pathmap);

			Collection c = null;
			// One LinkedHashSet per path accumulates across rows, so repeated values collapse and
			// first-seen order is kept.
			if (resultMap.containsKey(colname)) {
				c = resultMap.get(colname);
				c.add(value);
			} else {
				c = new LinkedHashSet();
				c.add(value);
				resultMap.put(colname, c);
			}
			// The returned row map is keyed by the raw lowercase label, not by the decoded path.
			rsValues.put(md.getColumnLabel(i).toLowerCase(), value);
		}

		return rsValues;
	}

	/**
	 * 根据投影属性名称生成投影别名
	 * 
	 * @param projection
	 * @return
	 */
	public static String toProjectionAlias(String projection, Map<Integer, String> pathmap) {
		// The alias is F followed by one integer per path segment, joined by __.
		StringBuffer aliasnamebuf = new StringBuffer("F");
		if (projection != null) {
			String[] patharr = projection.split("\\.");
			for (int i = 0; i < patharr.length; i++) {
				// A new segment gets the current map size as its key, which stays unique only
				// while keys run contiguously from 0.
				int size = pathmap.size();
				String curvalue = patharr[i];
				// Example with an empty pathmap: org.name gives F0__1 and adds 0=org and 1=name.
				// org.code then reuses 0 and adds 2=code, giving F0__2. A null projection gives
				// just F.
				if (pathmap.containsValue(curvalue)) {
					for (Map.Entry<Integer, String> entry : pathmap.entrySet()) {
						Integer key = entry.getKey();
						String value = entry.getValue();
						if (value != null && value.equals(curvalue)) {
							size = key;
							break;
						}
					}
				}
				// Rewrites the same entry when the segment already existed; for a new segment,
				// this call is what lets fromProjectionAlias decode it later.
				pathmap.put(size, curvalue);
				aliasnamebuf.append(size);
				if (i < patharr.length - 1) {
					aliasnamebuf.append("__");
				}
			}
		}
		return aliasnamebuf.toString();
	}

	public static String fromProjectionAlias(String projectionAlias,
			Map<Integer, String> pathmap) {
		StringBuffer aliasnamebuf = new StringBuffer();
		if (projectionAlias != null) {
			// Drops the leading letter, so the lowercased label f0__1 decodes the same as F0__1,
			// giving org.name with the example map above.
			projectionAlias = projectionAlias.substring(1);
			String[] patharr = projectionAlias.split("__");
			for (int i = 0; i < patharr.length; i++) {
				// A non-numeric part throws NumberFormatException, and an index missing from
				// pathmap appends the text null. A null alias returns an empty string.
				aliasnamebuf.append(pathmap.get(Integer.parseInt(patharr[i])));
				if (i < patharr.length - 1) {
					aliasnamebuf.append(".");
				}
			}
		}
		return aliasnamebuf.toString();

	}

	private static Object convertValueByMD(Entity rootBean, String path,
			Object oldValue) {
		// Returns the value unchanged; rootBean and path are not consulted.
		Object newValue = oldValue;
		return newValue;
	}

}
