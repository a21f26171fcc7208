/*
 * Paging contract for records of type T: one query counts matches and another returns a page, both
 * driven by a string-keyed parameter map.
 */
package com.galnovex.iuap.persistence.mybatis.mapper;

import java.util.List;
import java.util.Map;

public abstract interface PageMapper<T>
{
  /**
   * 统计总数
   */
  public abstract int count(Map<String, Object> params);

  /**
   * 分页查询
   */
  public abstract List<T> queryPage(Map<String, Object> params);
}
