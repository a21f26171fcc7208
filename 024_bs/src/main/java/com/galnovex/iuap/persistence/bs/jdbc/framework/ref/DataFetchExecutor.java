/*
 * Resolves display values for the references and enums carried by a batch of parent entities.
 * fetch first groups the query types so that each reference table plus FK field, and each enum
 * class id, becomes one CacheCategoryType. Each group holds index-aligned parent id and referenced
 * id lists plus the query types to fill. Each group then becomes a FetchTask run on a thread pool
 * in solve. A task reads rows through RefRespository, turns each row into a QuoteResult and
 * attaches it to every parent whose referenced id matches. solve then merges the per-task maps
 * into one map keyed by parent id.
 */
package com.galnovex.iuap.persistence.bs.jdbc.framework.ref;

import com.galnovex.iuap.persistence.bs.cache.respository.RedisCacheRespository;
import com.galnovex.iuap.persistence.bs.cache.type.CacheCategoryType;
import com.galnovex.iuap.persistence.bs.cache.type.RefType;
import com.galnovex.iuap.persistence.bs.jdbc.framework.QuoteType;
import com.galnovex.iuap.persistence.bs.jdbc.framework.respository.RefRespository;
import com.galnovex.iuap.persistence.bs.jdbc.framework.type.QuoteMappingType;
import com.galnovex.iuap.persistence.bs.jdbc.framework.type.QuoteQueryType;
import com.galnovex.iuap.persistence.bs.jdbc.framework.type.QuoteResult;
import com.galnovex.iuap.persistence.bs.util.MetadataDBMetaHelper;
import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 负责数据抓取操作，缓存，DB
 * <p/>
 * 多线程数据抓取器
 */
public class DataFetchExecutor {

    private static final Logger logger = LoggerFactory.getLogger(DataFetchExecutor.class);
    private RedisCacheRespository redisCacheRespository;
    private RefRespository refRespository;

    /**
     * Each executor builds its own pair of repositories, and every FetchTask created by classify
     * shares these two instances across the pool threads.
     */
    public DataFetchExecutor(JdbcTemplate jt, MetadataDBMetaHelper dbMetaHelper) {
        this.redisCacheRespository = new RedisCacheRespository();
        this.refRespository = new RefRespository(jt, dbMetaHelper);
    }

    /**
     * References are grouped by referenced table and FK field, and enums by enum class id; one task runs per
     * group, and the results are merged by parent entity id.
     */
    public Map<Object, QuoteResult> fetch(List<QuoteMappingType> quoteMappingTypeList) {
        List<Callable<Map<Object, QuoteResult>>> callableList = classify(quoteMappingTypeList);
        return solve(callableList);
    }

    /**
     * A fresh pool of 10 threads is created on each call and shut down in the finally block. An
     * empty task list yields an empty map.
     */
    public Map<Object, QuoteResult> solve(List<Callable<Map<Object, QuoteResult>>> taskList) {
        Map<Object, QuoteResult> resultMap = new HashMap<>();
        ExecutorService executor = Executors.newFixedThreadPool(10);
        CompletionService<Map<Object, QuoteResult>> ecs = new ExecutorCompletionService<>(executor);
        try {
            for (Callable callable : taskList) {
                ecs.submit(callable);
            }
            // take() is called once per submitted task and yields results in completion order. An
            // interrupt or a failed task is logged and rethrown as an IllegalStateException, so no
            // partial map is returned.
            for (int i = 0; i < taskList.size(); i++) {
                try {
                    // take blocks until any task finishes, whatever its submission order. A task
                    // that returns a null map contributes nothing.
                    Map<Object, QuoteResult> result = ecs.take().get();
                    if (result != null) {
                        for (Map.Entry<Object, QuoteResult> resultEntry : result.entrySet()) {
                            // 说明多个引用 { parentKey: { ref1Key: {}, ref2Key: {} }，冲突方式
                            if (resultMap.containsKey(resultEntry.getKey())) {
                                // Example: a reference task returns {p1: fields A} and an enum
                                // task returns {p1: fields B}. Whichever arrives second has its
                                // field map passed to addRef on the QuoteResult stored first for
                                // p1.
                                resultMap.get(resultEntry.getKey()).addRef(resultEntry.getValue().getResultMap());
                            } else {
                                resultMap.put(resultEntry.getKey(), resultEntry.getValue());
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    logger.error("Fail to getTask ", e);
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException("Fail to getTask ", e);
                } catch (ExecutionException e) {
                    logger.error("Fail to getTask ", e);
                    throw new IllegalStateException("Fail to getTask ", e.getCause());
                }
            }
        } finally {
            // shutdown stops new submissions but does not cancel tasks already running, so on the
            // exception path earlier-submitted tasks may still finish in the background.
            executor.shutdown();
        }
        return resultMap;
    }

    /**
     * 构建缓存+task
     *
     * @param quoteMappingTypeList
     * @return
     */
    private List<Callable<Map<Object, QuoteResult>>> classify(List<QuoteMappingType> quoteMappingTypeList) {
        // Reference groups use "table.fk" keys and enum groups use bare enum class ids, all in
        // this one map.
        Map<String, CacheCategoryType> cacheKeyMap = createCacheMap(quoteMappingTypeList);
        // Fixed at false, so every task built here skips the Redis lookup and reads only through
        // RefRespository.
        boolean useCache = false;
        List<Callable<Map<Object, QuoteResult>>> callableList = new ArrayList<>();
        for (Map.Entry<String, CacheCategoryType> entry : cacheKeyMap.entrySet()) {
            // One task per group; each task mutates only the CacheCategoryType it is given, so
            // tasks share no list state.
            Callable<Map<Object, QuoteResult>> callable = new FetchTask(useCache, entry.getValue(), redisCacheRespository, refRespository);
            callableList.add(callable);
        }
        return callableList;
    }

    /**
     * 获取缓存实体map
     *
     * @param quoteMappingTypeList
     * @return
     */
    private Map<String, CacheCategoryType> createCacheMap(List<QuoteMappingType> quoteMappingTypeList) {
        Map<String, CacheCategoryType> cacheKeyMap = new HashMap<>();
        for (QuoteMappingType quoteMappingType : quoteMappingTypeList) {
            fillRefCacheInfo(cacheKeyMap, quoteMappingType);
        }
        return cacheKeyMap;
    }

    /**
     * Called once per parent with the same map, so parents pointing through the same FK at the
     * same table end up in one group.
     */
    private void fillRefCacheInfo(Map<String, CacheCategoryType> cacheKeyMap, QuoteMappingType quoteMappingType) {
        for (QuoteQueryType quoteQueryType : quoteMappingType.getQuoteQueryTypeList()) {
            String refId = quoteQueryType.getRefFK();
            String refTable = FastBeanHelper.getTableName(quoteQueryType.getClz());
            // Example: a query type whose class maps to table t_dept with FK property deptId gives
            // the key "t_dept.deptId".
            String groupKey = refTable + "." + refId;
            // Reference groups are keyed by table name and FK field, so each FK field pointing at
            // a table has its own query.
            CacheCategoryType cacheCategoryType = cacheKeyMap.get(groupKey);
            if (cacheCategoryType == null) {
                cacheCategoryType = new CacheCategoryType();
                cacheCategoryType.setQuoteType(QuoteType.REFERENCE);
                cacheCategoryType.setClz(quoteQueryType.getClz());
                cacheCategoryType.setTableName(FastBeanHelper.getTableName(quoteQueryType.getClz()));
                cacheKeyMap.put(groupKey, cacheCategoryType);
            }
            cacheCategoryType.addRefValue(quoteQueryType.getExceptName(), quoteQueryType);
            // The FK property is cast to String, so it must hold a String or null. A null is
            // stored as a referenced id that no fetched row id can equal in fillResult.
            String refIdValue = (String) FastBeanHelper.getProperty(quoteMappingType.getEntity(), refId);
            // A parent is added once per table and FK group, keeping parentIdList and refIdList
            // index-aligned. Two FK fields to the same table fall into separate groups.
            if (!cacheCategoryType.getParentIdList().contains(quoteMappingType.getId())) {
                cacheCategoryType.addParentId(quoteMappingType.getId());
                cacheCategoryType.addRefId(refIdValue);
            }
        }

        // Enum groups skip the duplicate-parent check: a parent is appended once for each enum
        // query type it has with this class id, paired with that field's value.
        for (QuoteQueryType quoteQueryType : quoteMappingType.getEnumQueryTypeList()) {
            String refId = quoteQueryType.getRefFK();
            // 枚举按类型ID分组
            String refEnumClassId = quoteQueryType.getClassid();
            CacheCategoryType cacheCategoryType = cacheKeyMap.get(refEnumClassId);
            if (cacheCategoryType == null) {
                cacheCategoryType = new CacheCategoryType();
                cacheCategoryType.setQuoteType(QuoteType.ENUM);
                cacheCategoryType.setEnumClzId(refEnumClassId);
                cacheKeyMap.put(refEnumClassId, cacheCategoryType);
            }
            String refIdValue = (String) FastBeanHelper.getProperty(quoteMappingType.getEntity(), refId);
            // Keyed by the field's value rather than a property name, so fillQuoteResult sets this
            // field only from the fetched enum row with that key. Example: a parent whose status
            // field holds "2" registers its query type under "2", and only the row keyed "2" fills
            // that query type's fieldToSet.
            cacheCategoryType.addRefValue(refIdValue, quoteQueryType);
            cacheCategoryType.addParentId(quoteMappingType.getId());
            cacheCategoryType.addRefId(refIdValue);
        }
    }

    /**
     * 查询任务
     */
    private static class FetchTask implements Callable<Map<Object, QuoteResult>> {
        /**
         * Always false when the task is built by classify.
         */
        private boolean useCache;
        /**
         * Owned by this task alone; fillResult removes matched entries from its id lists as
         * results are placed.
         */
        private CacheCategoryType cacheCategoryType;
        private RedisCacheRespository redisCacheRespository;
        private RefRespository refRespository;

        public FetchTask(boolean useCache, CacheCategoryType cacheCategoryType,
                         RedisCacheRespository redisCacheRespository, RefRespository refRespository) {
            this.useCache = useCache;
            this.cacheCategoryType = cacheCategoryType;
            this.redisCacheRespository = redisCacheRespository;
            this.refRespository = refRespository;
        }

        @Override
        public Map<Object, QuoteResult> call() throws Exception {
            if (logger.isDebugEnabled()) {
                logger.debug("Fetch Task {} begin to fetch data by condition {}", Thread.currentThread().getName(), this.cacheCategoryType);
            }
            Map<Object, QuoteResult> resultMap = new HashMap<>();
            // A null group or one with no referenced ids yields an empty map without calling
            // either repository.
            if (cacheCategoryType != null && CollectionUtils.isNotEmpty(cacheCategoryType.getRefIdList())) {
                // 获取cache数据 (现在redis 暂停使用)
                if (useCache) {
                    // The cache pass runs before the DB lookup, and any parent it fills is removed
                    // from the group's lists first.
                    Map<Object, RefType> cacheResultMap = redisCacheRespository.getRef(cacheCategoryType.getTableName(), cacheCategoryType.getRefIdList()
                            .toArray(new String[0]));
                    fillResult(resultMap, cacheResultMap);
                }
                // 查询DB中剩余的ID
                Map<Object, RefType> dbResultMap = refRespository.getRef(cacheCategoryType);

                // 填充结果集
                fillResult(resultMap, dbResultMap);
            }
            return resultMap;
        }

        /**
         * 填充quoteResult结果
         *
         * @param resultMap
         * @param cacheResultMap
         */
        private void fillResult(Map<Object, QuoteResult> resultMap, Map<Object, RefType> cacheResultMap) {
            // An empty lookup result leaves both resultMap and the group's id lists untouched.
            if (cacheResultMap.isEmpty()) {
                return;
            }
            for (Map.Entry<Object, RefType> refTypeEntry : cacheResultMap.entrySet()) {
                QuoteResult quoteResult = fillQuoteResult(cacheCategoryType, refTypeEntry);
                // Walks the index-aligned lists backwards so that removing entry i does not shift
                // the indices still to visit. Every matching index is handled, so one fetched row
                // serves all parents that point at it. Example: refIdList [r1, r2, r1] with
                // parentIdList [p1, p2, p3] and fetched id r1: i=2 fills p3, i=0 fills p1, leaving
                // [r2] and [p2].
                for (int i = cacheCategoryType.getRefIdList().size() - 1; i >= 0; i--) {
                    // 填充引用类型和名称
                    if (quoteResult.getId().toString().equals(cacheCategoryType.getRefIdList().get(i))) {
                        // In an enum group a parent can sit at several indices, one per enum
                        // field, so later matches add their fields to the QuoteResult created by
                        // the first.
                        QuoteResult existResult = resultMap.get(cacheCategoryType.getParentIdList().get(i));
                        if (existResult == null) {
                            existResult = new QuoteResult();
                            resultMap.put(cacheCategoryType.getParentIdList().get(i), existResult);
                        }
                        // The same field map of this row's QuoteResult is handed to every matching
                        // parent.
                        existResult.addRef(quoteResult.getResultMap());
                        // 剔除已经查询过的ID值
                        cacheCategoryType.getRefIdList().remove(i);
                        cacheCategoryType.getParentIdList().remove(i);
                    }
                }
            }
        }

        /**
         * 根据查询到的引用数据构建QuoteResult
         *
         * @param cacheCategoryType
         * @param refTypeEntry
         * @return
         */
        private QuoteResult fillQuoteResult(CacheCategoryType cacheCategoryType, Map.Entry<Object, RefType> refTypeEntry) {
            // The id is the fetched row's key, which fillResult compares against the stored
            // referenced ids.
            QuoteResult result = new QuoteResult();
            result.setId(refTypeEntry.getKey());
            // Iterates every query type registered on the group, not only those tied to this row;
            // for references, each one with a fieldToSet takes a value from this same row.
            for (Map.Entry<String, QuoteQueryType> entry : cacheCategoryType.getRefFieldNameMap().entrySet()) {
                QuoteQueryType quoteQueryType = entry.getValue();
                // Query types with a null or empty fieldToSet add nothing to the result.
                if (StringUtils.isNotEmpty(quoteQueryType.getFieldToSet())) {
                    if (QuoteType.REFERENCE.equals(cacheCategoryType.getQuoteType())) {
                        // For references, the value is read from the property named by the map
                        // key; for enums, it is always the "name" property, set only on the field
                        // whose value matches the fetched row.
                        result.addRef(quoteQueryType.getFieldToSet(), refTypeEntry.getValue().getPropery(entry.getKey()));
                    } else if (refTypeEntry.getKey().toString().equals(entry.getKey())) {
                        result.addRef(quoteQueryType.getFieldToSet(), refTypeEntry.getValue().getPropery("name"));
                    }
                }
            }
            return result;
        }
    }
}
