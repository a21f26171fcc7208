/*
 * Merges per-partition query rows into one accumulated list of column maps, joining rows whose
 * values under a shared key field are equal.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.util;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * @description 分区操作的快速工具类
 */
public class DASResultUtils {
    public static void mergeResult(List<Map<String, Object>> totalList, String pkFieldName, List<Map<String, Object>> partionList) {
        // An empty total list takes the partition rows as they are, without checking them against
        // each other.
        if (CollectionUtils.isEmpty(totalList)) {
            totalList.addAll(partionList);
            return;
        }

        for (Map<String, Object> partionResultMap : partionList) {
            String rootPkValue = (String) partionResultMap.get(pkFieldName);

            boolean hasRecodes = false;
            // Every total row with an equal key gets the partition row's entries, and the
            // partition value wins on shared columns. For example, {id=a, x=1} merged with {id=a,
            // y=2} becomes {id=a, x=1, y=2}.
            for (Map<String, Object> resultMap : totalList) {
                if (StringUtils.equals(rootPkValue, (String) resultMap.get(pkFieldName))) {
                    resultMap.putAll(partionResultMap);
                    hasRecodes = true;
                }
            }

            // Appended rows become match targets for the rest of partionList.
            if (!hasRecodes) {
                totalList.add(partionResultMap);
            }
        }
    }
}
