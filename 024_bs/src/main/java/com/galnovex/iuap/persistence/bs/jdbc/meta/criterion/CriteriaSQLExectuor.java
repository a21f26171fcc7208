/*
 * Runs generated query SQL through a MetadataDAO and returns the results in two shapes: a map of
 * collections built by ListMapProcessor, or a list of row maps built by MapListProcessor. A single
 * lazily created instance, reached through getInstance, holds the DAO looked up once from the
 * application context. The overload that takes an ICriteriaResultProcessor first fetches the row
 * list, then hands it to that processor to regroup by path. Both methods that query the DAO return
 * an empty collection rather than null when it yields nothing.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion;

import com.galnovex.iuap.context.ContextHolder;
import com.galnovex.iuap.persistence.bs.dao.DAOException;
import com.galnovex.iuap.persistence.bs.dao.MetadataDAO;
import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.db.ListMapProcessor;
import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.db.MapListProcessor;
import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.resultprocessor.ICriteriaResultProcessor;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;
import com.galnovex.metadata.spi.Entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CriteriaSQLExectuor {
    private static final Logger logger =  LoggerFactory.getLogger(CriteriaSQLExectuor.class);

    private MetadataDAO metadataDAO;

    /**
     * Takes the first bean name registered for the MetadataDAO type. The assert only runs when
     * assertions are enabled. Otherwise, an empty name array makes the [0] index throw, and that
     * error surfaces from getInstance as a class initialization error.
     */
    private CriteriaSQLExectuor(){
        String[] metaDAODefines = ContextHolder.getContext().getBeanNamesForType(MetadataDAO.class);
        assert metaDAODefines.length>0;
        metadataDAO = (MetadataDAO) ContextHolder.getContext().getBean(metaDAODefines[0]);
    }

    public Map<String,Collection> executeSQLReturnListMap(String sql, SQLParameter sqlParameter, Map<Integer, String> pathmap) throws DAOException {
        Map<String, Collection> mapofCollect = new HashMap<String, Collection>();

        if (logger.isDebugEnabled()) {
            logger.debug("Execute sql {} by parameter {}",sql,sqlParameter);
        }
        // The Integer-to-path map goes to ListMapProcessor unchanged. The cast is unchecked and
        // relies on that processor producing a map of collections.
        Map<String,Collection> result = (Map<String, Collection>) metadataDAO.queryForObject(sql,sqlParameter,new ListMapProcessor(pathmap));
        if (logger.isDebugEnabled()) {
            logger.debug("sql {},{} query result is {}",sql,sqlParameter,result);
        }
        // A null or empty result leaves the fresh empty HashMap in place, so callers never receive
        // null.
        if(result !=null&& !result.isEmpty()){
            mapofCollect = result;
        }

        return mapofCollect;
    }

    public Map<String,Collection> executeSQLReturnRowSet(String sql, Map<Integer, String> pathMap, SQLParameter sqlParameter,
                                                         Entity rootEntity, List<String> pathList, ICriteriaResultProcessor processor) throws DAOException {
        // The rows come back already unpacked by MapListProcessor with rootEntity. The processor
        // then regroups them using pathMap and pathList, and its result is returned directly.
        List<Map<String, Object>> resultMapList = executeSQLReturnRowSet(sql, pathMap, sqlParameter, rootEntity);
        return processor.excuteSQLReturnCollection(pathMap, pathList, resultMapList);
    }

    /**
     * 返回List<Map<String,Object>>  格式的数据集<br>
     * 根据字段id去匹配value<br>
     * @param sql
     * @param pathmap
     * @param sqlParameter
     * @return
     * @throws DAOException
     */
    public List<Map<String,Object>> executeSQLReturnRowSet(String sql, Map<Integer, String> pathmap
            , SQLParameter sqlParameter, Entity rootEntity) throws DAOException {
        List<Map<String, Object>> mapofCollect = new ArrayList<Map<String,Object>>();

        if (logger.isDebugEnabled()) {
            logger.debug("Execute sql {} by parameter {}",sql,sqlParameter);
        }
        List<Map<String, Object>> result = (List<Map<String, Object>>) metadataDAO.queryForList(sql,sqlParameter,new MapListProcessor(pathmap,rootEntity));
        if (logger.isDebugEnabled()) {
            logger.debug("sql {},{} query result is {}",sql,sqlParameter,result);
        }
        // CollectionUtils.isNotEmpty is false for both null and empty lists, so either case
        // returns the new empty ArrayList.
        if(CollectionUtils.isNotEmpty(result)){
            mapofCollect = result;
        }

        return mapofCollect;
    }



    public static CriteriaSQLExectuor getInstance() {
        return InnerInstance.instance;
    }

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, with no
     * explicit locking.
     */
    private static class InnerInstance{
        private static final CriteriaSQLExectuor instance =  new CriteriaSQLExectuor();
    }

}
