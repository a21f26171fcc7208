package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.resultprocessor;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 扩展点：后续对本结果集的封装处理处理器
 */

public interface ICriteriaResultProcessor {
  /** 
   * result==>collecttions <path,list<map<fieldname,value> >
   * 封装存在集合field的Result的Collection Processor
    * @param originResultMap
   */
  @SuppressWarnings("rawtypes")
public Map<String, Collection> excuteSQLReturnCollection(Map<Integer, String> pathmap,
      List<String> paths, List<Map<String, Object>> originResultMap);
}
