/*
 * Declares one lookup contract: fetch cached rows for the given ids from a table's cache data,
 * returning column-to-value maps for the requested value columns.
 */
package com.galnovex.iuap.persistence.bs.cache;

import com.galnovex.iuap.persistence.bs.cache.type.ColumnORMInfo;
import com.galnovex.iuap.persistence.bs.cache.type.TableORMInfo;

import java.util.List;
import java.util.Map;

/**
 * 1、获取缓存数据
 * 2、取值：在数据/默认值、id/值
 */
public interface IMetaCache {
  public List<Map<String, Object>> fetchData(final List<String> ids, TableORMInfo tableOrmInfo,
      final ColumnORMInfo... valueColumns);
}
