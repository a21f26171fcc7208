/*
 * Static entry points for reading attribute values of entities through metadata query sessions.
 * The first group forwards to a QuerySession's list methods, and
 * queryPrimaryKeyByCriteriaReturnRowSet first adds the root's key path to the session. The two
 * bulk readers take entities of one metadata type and a set of attribute paths. They split the
 * paths into plain names, read directly from the entity objects, and dotted paths, resolved
 * through MutliPathRespository. They then merge both sets of rows by primary key, either into a
 * map for each key or into arrays that follow the input order.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.access;

import com.galnovex.iuap.persistence.bs.dao.DAOException;
import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.QuerySession;
import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.expression.InExpression;
import com.galnovex.iuap.persistence.bs.jdbc.meta.repository.MetadataRepository;
import com.galnovex.iuap.persistence.bs.jdbc.meta.repository.MutliPathRespository;
import com.galnovex.iuap.persistence.jdbc.framework.type.EntityType;
import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;
import com.galnovex.iuap.persistence.vo.BaseEntity;
import com.galnovex.metadata.spi.Attribute;
import com.galnovex.metadata.spi.Entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class DASFacade {


    /**
     * 根据查询条件，获取需要的属性对象的一些field集合
     *
     * @param session 查询Session，封装了对一个实体的查询条件和需要返回的属性路径
     * @return 属性对象的一些field集合
     */
    public static Map<String, Collection> queryAttrsValueByCriteria(QuerySession session) throws DAOException {
        return session.list();
    }

    /**
     * Differs from queryAttrsValueByCriteria only in which session method it calls; the result
     * shape is whatever that method returns.
     */
    public static Map<String, Collection> queryAttrsValueByCriteriaReturnRowSet(QuerySession session) throws DAOException {
        return session.listRowSet();
    }

    public static List<Map<String, Object>> queryAttrsValueByCriteriaReturnList(QuerySession session) throws DAOException {
        return  session.listSet();
    }

    /**
     * Takes the key attribute name from the bean class through FastBeanHelper when the session has
     * a concrete root class. When the root class is absent or is plain BaseEntity, it takes the
     * name from the metadata entity's key property instead. It then returns only that column of
     * the listed result.
     */
    public static Collection queryPrimaryKeyByCriteriaReturnRowSet(QuerySession session) throws DAOException {
        String keyAttrName = "";
        if (session.getRootClz() != null && !BaseEntity.class.equals(session.getRootClz())) {
            keyAttrName = FastBeanHelper.getPKFieldName(session.getRootClz());
        } else {
            EntityType entityType = session.getEntityType();
            Entity rootEntity = MetadataRepository.findEntity(entityType.getNamespace(), entityType.getName());
            // The key attribute is fetched under this property name; both bulk readers repeat the
            // same lookup.
            Attribute pkAttr = (Attribute) rootEntity.getProperty("QUERY_ABSTRACTELEMENT_PROPERTY_KEY_PKEY");
            keyAttrName = pkAttr.getName();
        }
        // Must run before the query so that the listed result holds a collection under
        // keyAttrName. If the result has none, get returns null.
        session.addPath(keyAttrName);
        Map<String, Collection> result = DASFacade.queryAttrsValueByCriteria(session);
        return result.get(keyAttrName);
    }
    /**
     * Returns a map from each entity's key value to a map of path to value, and returns an empty
     * map for null or empty input. The key attribute is found from entitys[0] alone, so every
     * entity is read with that field name.
     */
    public static Map<String, Map<String, Object>> getAttributeValueAsPKMap (String[] strPaths, BaseEntity[] entitys) throws DAOException {
        if (entitys == null || entitys.length == 0 || strPaths == null || strPaths.length == 0) {
            return new HashMap<>();
        }

        BaseEntity entity = entitys[0];
        Entity rootEntity = MetadataRepository.findEntity(entity.getNamespace(), entity.getMetaDefinedName());
        Attribute pkAttr = (Attribute) rootEntity.getProperty("QUERY_ABSTRACTELEMENT_PROPERTY_KEY_PKEY");
        String pkFieldName = pkAttr.getName();

        List<String> idList = new ArrayList<>(entitys.length);
        for (int i = 0; i < entitys.length; i++) {
            String pkValue = (String) FastBeanHelper.getProperty(entitys[i], pkFieldName);
            idList.add(pkValue);
        }
        //多段路径
        List<String> mutlipathList = new ArrayList<>();
        //单段路径
        List<String> singlePathList = new ArrayList<>();
        // A path containing a dot, such as org.name, goes to the multi-segment list, and a plain
        // name such as code goes to the single list.
        for (int i = 0; i < strPaths.length; i++) {
            if (strPaths[i].contains(".")) {
                mutlipathList.add(strPaths[i]);
            } else {
                singlePathList.add(strPaths[i]);
            }
        }

        List<Map<String, Object>> singeResult = dealSinglePath(entitys, pkFieldName, singlePathList);
        List<Map<String, Object>> mutliResult = dealMutliPathWithCache(entitys, rootEntity, mutlipathList);

        Map<String, Map<String, Object>> resultMap = new HashMap<>();
        // Both merges write into the same map for each key, so a key present in both results ends
        // up with its single and dotted paths together. Key values are cast to String, so a key of
        // any other type raises ClassCastException.
        transToMap(singeResult, resultMap, pkFieldName, singlePathList);
        transToMap(mutliResult, resultMap, pkFieldName, mutlipathList);

        return resultMap;
    }



    /**
     * Returns one Object[] per input entity, in input order, with slot i holding the value of
     * strPaths[i]. For example, entities [e1, e2] and paths [code, org.name] give two arrays of
     * length 2, where result.get(1)[1] is e2's org.name. Null or empty input gives an empty list.
     */
    public static List<Object[]> getAttributeValue (String[] strPaths, BaseEntity[] entitys) throws DAOException {
        if (entitys == null || entitys.length == 0 || strPaths == null || strPaths.length == 0) {
            return new ArrayList<>();
        }

        BaseEntity entity = entitys[0];
        Entity rootEntity = MetadataRepository.findEntity(entity.getNamespace(), entity.getMetaDefinedName());
        Attribute pkAttr = (Attribute) rootEntity.getProperty("QUERY_ABSTRACTELEMENT_PROPERTY_KEY_PKEY");
        String pkFieldName = pkAttr.getName();

        List<String> idList = new ArrayList<>(entitys.length);
        Map<String, Integer> pkIndexMap = new HashMap<>();
        for (int i = 0; i < entitys.length; i++) {
            String pkValue = (String) FastBeanHelper.getProperty(entitys[i], pkFieldName);
            idList.add(pkValue);
            // If two entities share a key value, the later index replaces the earlier one, so the
            // earlier entity's array stays all null.
            pkIndexMap.put(pkValue, i);
        }
        //多段路径
        List<String> mutlipathList = new ArrayList<>();
        //单段路径
        List<String> singlePathList = new ArrayList<>();
        Map<String, Integer> pathIndexMap = new HashMap<>();
        for (int i = 0; i < strPaths.length; i++) {
            // A repeated path keeps only its last index, so the earlier slot for that path stays
            // null.
            pathIndexMap.put(strPaths[i], i);
            if (strPaths[i].contains(".")) {
                mutlipathList.add(strPaths[i]);
            } else {
                singlePathList.add(strPaths[i]);
            }
        }

        // The arrays are allocated in advance, so an entity with no matching row still gets an
        // array, filled with nulls.
        List<Object[]> result = new ArrayList<>();
        for (int j = 0; j < entitys.length; j++) {
            result.add(new Object[strPaths.length]);
        }

        List<Map<String, Object>> singeResult = dealSinglePath(entitys, pkFieldName, singlePathList);
        List<Map<String, Object>> mutliResult = dealMutliPathWithCache(entitys, rootEntity, mutlipathList);

        transToListArray(pkFieldName, pkIndexMap, singlePathList, pathIndexMap, result, singeResult);
        transToListArray(pkFieldName, pkIndexMap, mutlipathList, pathIndexMap, result, mutliResult);
        return result;
    }

    private static List<Map<String, Object>> dealMutliPath(BaseEntity entity, String pkFieldName, List<String> idList, List<String> mutlipathList) throws DAOException {
        if (CollectionUtils.isNotEmpty(mutlipathList)) {
            QuerySession querySession = new QuerySession(new EntityType(entity.getNamespace(), entity.getMetaDefinedName()));
            querySession.addPath(pkFieldName);
            querySession.addPath(mutlipathList.toArray(new String[0]));
            querySession.addCondition(new InExpression(pkFieldName, idList));
            List<Map<String, Object>> resultMapList = querySession.listSet();
            return resultMapList;
        }
        return new ArrayList<>();
    }

    /**
     * Skips the repository call when there are no dotted paths and returns an empty list, so the
     * merge step does nothing for them.
     */
    private static List<Map<String, Object>> dealMutliPathWithCache(BaseEntity[] entities, Entity entity, List<String> mutlipathList) throws DAOException {
        if (CollectionUtils.isNotEmpty(mutlipathList)) {
            return MutliPathRespository.dealMutliPath(entities, entity, mutlipathList);
        }
        return new ArrayList<>();
    }

    /**
     * Builds one map per entity from bean properties read through FastBeanHelper, not through a
     * QuerySession. Each map holds the key value under pkFieldName and each plain path under its
     * own name.
     */
    private static List<Map<String, Object>> dealSinglePath(BaseEntity[] entitys, String pkFieldName, List<String> singlePathList) {
        if (CollectionUtils.isNotEmpty(singlePathList)) {
            List<Map<String, Object>> singleMapList = new ArrayList<>();
            for (BaseEntity baseEntity : entitys) {
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put(pkFieldName, FastBeanHelper.getProperty(baseEntity, pkFieldName));
                for (String path : singlePathList) {
                    resultMap.put(path, FastBeanHelper.getProperty(baseEntity, path));
                }
                singleMapList.add(resultMap);
            }
            return singleMapList;
        }
        return new ArrayList<>();
    }

    /**
     * Copies each row's values into the array whose index matches the row's key, and ignores rows
     * whose key does not belong to an input entity. Only paths from pathList are copied, so the
     * key column is not written into any array.
     */
    private static void transToListArray(String pkFieldName, Map<String, Integer> pkIndexMap, List<String> pathList, Map<String, Integer> pathIndexMap, List<Object[]> result, List<Map<String, Object>> resultMapList) {
        if (CollectionUtils.isNotEmpty(resultMapList)) {
            for (Map<String, Object> resultMap : resultMapList) {
                String pkValue = (String) resultMap.get(pkFieldName);
                Integer idex = pkIndexMap.get(pkValue);
                if (idex != null) {
                    Object[] value = result.get(idex);
                    for (String path : pathList) {
                        // pathIndexMap holds every entry of strPaths, and pathList is drawn from
                        // strPaths, so this lookup always finds an index.
                        value[pathIndexMap.get(path)] = resultMap.get(path);
                    }
                }
            }
        }
    }

    /**
     * Merges rows into resultMap by key and creates the inner map the first time a key appears.
     * Only entries whose name is in pathList are copied, so the key column and any extra columns
     * from the query are left out.
     */
    private static void transToMap(List<Map<String, Object>> resultList, Map<String, Map<String, Object>> resultMap, String pkFieldName, List<String> pathList) {
        if (CollectionUtils.isNotEmpty(resultList)) {
            for (Map<String, Object> partMap : resultList) {
                String pkValue = (String) partMap.get(pkFieldName);
                Map<String, Object> rowMap = resultMap.get(pkValue);
                if (rowMap == null) {
                    rowMap = new HashMap<>();
                    resultMap.put(pkValue, rowMap);
                }
                for (Map.Entry<String, Object> partEntry : partMap.entrySet()) {
                    // pathList.contains scans the list, so the cost grows with the number of paths
                    // times the number of columns in each row.
                    if (pathList.contains(partEntry.getKey())) {
                        rowMap.put(partEntry.getKey(), partEntry.getValue());
                    }
                }
            }
        }
    }


}
