/*
 * Fetches chosen property values of one metadata entity for a set of primary keys and turns them
 * into one row per root-entity key. call() first reads from a cache, either an application
 * IMetaCache class named by the entity or the shared metadata cache, then queries the database
 * with an IN clause for the keys still left in pkValueSet and queues those rows for caching. The
 * fetched entities are indexed by primary key, and each pkFkMapping entry becomes a map from full
 * path to value plus the root key under rootPKFieldName. pkValueSet is shared mutable state: the
 * cache steps shrink or clear it, so the caller's set is changed by call().
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.repository.task;

import com.galnovex.iuap.cache.SaasCacheManager;
import com.galnovex.iuap.context.ContextHolder;
import com.galnovex.iuap.persistence.bs.cache.IMetaCache;
import com.galnovex.iuap.persistence.bs.cache.bus.CacheBus;
import com.galnovex.iuap.persistence.bs.cache.bus.MetaCacheAddTask;
import com.galnovex.iuap.persistence.bs.cache.respository.MetaCacheRepository;
import com.galnovex.iuap.persistence.bs.cache.type.ColumnORMInfo;
import com.galnovex.iuap.persistence.bs.cache.type.TableORMInfo;
import com.galnovex.iuap.persistence.bs.dao.DAOException;
import com.galnovex.iuap.persistence.bs.dao.MetadataDAO;
import com.galnovex.iuap.persistence.bs.jdbc.framework.PersistenceContext;
import com.galnovex.iuap.persistence.bs.jdbc.framework.processor.BeanListMetaProcessor;
import com.galnovex.iuap.persistence.bs.jdbc.framework.type.EntityInfo;
import com.galnovex.iuap.persistence.bs.jdbc.meta.exception.MetaDataRuntimeException;
import com.galnovex.iuap.persistence.bs.jdbc.meta.repository.MetadataRepository;
import com.galnovex.iuap.persistence.bs.util.MetadataDBMetaHelper;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;
import com.galnovex.iuap.persistence.jdbc.framework.exception.DbException;
import com.galnovex.iuap.persistence.jdbc.framework.type.EntityType;
import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;
import com.galnovex.iuap.persistence.jdbc.framework.util.SQLHelper;
import com.galnovex.iuap.persistence.vo.BaseEntity;
import com.galnovex.metadata.spi.Attribute;
import com.galnovex.metadata.spi.Entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * call() runs on whichever thread invokes it; DASTaskExecutor invokes it directly, one task after
 * another.
 */
public class DASPathTask implements Callable<List<Map<String, Object>>> {
    private static final Logger logger = LoggerFactory.getLogger(DASPathTask.class);

    private SaasCacheManager saasCacheManager;

    private MetadataDAO metadataDAO;

    private Entity entityInfo;

    /**
     * Keys of the current entity to load; entries found in the shared cache are removed from it,
     * and it is cleared after an application cache fetch, so afterwards it holds only the keys the
     * database step will query.
     */
    private Set<String> pkValueSet;

    // key is pk value of the root entity, value is pk value of the current entity it references
    private Map<String,String> pkFkMapping;

    /**
     * Key under which every result row carries its root-entity primary key; DASTaskExecutor reads
     * it from the first task to merge rows.
     */
    private String rootPKFieldName;

    // property paths to fetch, the last segment of each path is the property name of the current entity
    private List<String> pathList;

    @Override
    public List<Map<String,Object>> call() throws Exception{

        List<Map<String,Object>> resultList = new ArrayList<Map<String, Object>>();
        // With no keys nothing is fetched and no rows are built, not even null-filled ones for
        // pkFkMapping entries.
        if(CollectionUtils.isEmpty(pkValueSet)){
            logger.error(new StringBuilder("DataTask with path ").append(pathList).append(" with pk is empty,skip data fetch.").toString());
            return resultList;
        }

        List<BaseEntity> resultEntityList = new ArrayList<BaseEntity>();
        // The key attribute gives two names: getName is the bean property used to read keys back
        // from entities, getFieldName is the column used in the SQL IN clause.
        Attribute pkAttr = (Attribute) entityInfo.getProperty("QUERY_ABSTRACTELEMENT_PROPERTY_KEY_PKEY");
        String pkFieldName = pkAttr.getName();
        String pkColumnName = pkAttr.getFieldName();
        String namespace = MetadataRepository.findNamespaceByCompontId(entityInfo.getComponentID());

        Map<String,String> entityPropertyMap = new HashMap<String, String>();
        // Indexes each path by its last segment, e.g. "org.dept.name" gives "name" ->
        // "org.dept.name"; two paths ending in the same segment keep only the later one, so only
        // that path gets a fetched value.
        for(String path:pathList){
            String[] pathArray = path.split("\\.");
            entityPropertyMap.put(pathArray[pathArray.length-1],path);
        }

        // Order matters: the cache step removes its hits from pkValueSet, so the database step
        // queries only the misses.
        findDataFromCache(resultEntityList,pkFieldName,namespace,entityPropertyMap.keySet());
        findDataFromDB(resultEntityList,pkColumnName,namespace);

        // pk <-> entityValue map
        Map<String,Map<String,Object>> childMap = new HashMap<String, Map<String, Object>>();
        // Turns each entity into a map from full path to property value, indexed by the entity's
        // key.
        for(BaseEntity baseEntity:resultEntityList){
            Map<String, Object> singleMap = new HashMap<String, Object>();
            for(Map.Entry<String,String> propertyEntry:entityPropertyMap.entrySet()){
                singleMap.put(propertyEntry.getValue(),FastBeanHelper.getProperty(baseEntity,propertyEntry.getKey()));
            }
            childMap.put((String) FastBeanHelper.getProperty(baseEntity,pkFieldName),singleMap);
        }

        // One row per pkFkMapping entry, so roots referencing the same key share its values; e.g.
        // {r1->c1, r2->c1, r3->c9} with c9 not fetched gives three rows, r3's with every path
        // null.
        for(Map.Entry<String,String> pkFKEntry:pkFkMapping.entrySet() ){
            String fkValue = pkFKEntry.getValue();
            Map<String, Object> childPathMap = childMap.get(fkValue);
            if(childPathMap == null){
                childPathMap = new HashMap<String, Object>();
                for(String path:pathList){
                    childPathMap.put(path,null);
                }
            }

            Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.putAll(childPathMap);
            // Written after the path values, so the root key wins if a path string equals
            // rootPKFieldName.
            resultMap.put(rootPKFieldName,pkFKEntry.getKey());

            resultList.add(resultMap);
        }
        return resultList;
    }

    private void findDataFromCache(List<BaseEntity> resultEntityList,String pkFieldName,String namespace,Set<String> fieldSet) {
        Object cacheable = entityInfo.getProperty("QUERY_CACHEABLE");
        // A missing QUERY_CACHEABLE property means the entity is not cached; without a cache
        // manager the cache is skipped too and every key goes to the database.
        boolean iscached = cacheable==null?false:(Boolean)cacheable;
        if(iscached && saasCacheManager != null){

            String appCacheImplName = entityInfo.getUserDefClassName();
            // A user-defined class name selects the application cache, which also prevents any
            // database query because pkValueSet is cleared there.
            if (StringUtils.isNoneBlank(appCacheImplName)) {
                fetchFromAppImpl(resultEntityList,namespace,fieldSet,appCacheImplName);
            } else {
                try {
                    MetadataDBMetaHelper dbMetaHelper = (MetadataDBMetaHelper)metadataDAO.getDbMetaHelper();
                    EntityInfo entityType = dbMetaHelper.transToEntityInfo(new EntityType(namespace, entityInfo.getName()), entityInfo);
                    // Registers the entity info under namespace plus name so the cache lookup can
                    // resolve it; the finally block clears this context whether or not the lookup
                    // succeeded.
                    PersistenceContext.addEntityInfo(new StringBuilder(String.valueOf(namespace)).append(entityInfo.getName()).toString(),entityType);
                    MetaCacheRepository metaCacheRepository = new MetaCacheRepository(saasCacheManager,dbMetaHelper);
                    List<BaseEntity> cacheEntityList = metaCacheRepository.getFromCache(entityType,pkValueSet.toArray(new String[pkValueSet.size()]));

                    if(CollectionUtils.isNotEmpty(cacheEntityList)){
                        resultEntityList.addAll(cacheEntityList);
                        for(BaseEntity baseEntity:cacheEntityList){
                            // Drops each hit's key so it is not queried again from the database.
                            pkValueSet.remove(FastBeanHelper.getProperty(baseEntity,pkFieldName));
                        }
                    }

                } catch (DbException e) {
                    // DbException is logged and swallowed so all keys fall through to the
                    // database; other exceptions propagate out of call().
                    logger.error(new StringBuilder("Fail to transEntityInfo [ns:").append(namespace).append(",name:")
                            .append(entityInfo.getName()).append("]").toString(),e);
                }finally {
                    PersistenceContext.cleanContext();
                }
            }
        }else{
            logger.warn("Metadata is not config to cache or not set saasCacheManager,redis fetch data skiped!");
        }
    }

    private void fetchFromAppImpl(List<BaseEntity> resultEntityList, String namespace, Set<String> fieldSet, String appCacheImplName) {
        Class clz = FastBeanHelper.findClzByName(appCacheImplName);
        // Prefers a bean of that class from the application context and creates a new instance
        // only when the context returns none.
        IMetaCache metaCache = (IMetaCache) ContextHolder.getContext().getBean(clz);
        if (metaCache == null) {
            metaCache = (IMetaCache) FastBeanHelper.initClass(FastBeanHelper.findClzByName(appCacheImplName));
        }
        List<String> idList = new ArrayList<String>(pkValueSet);
        ColumnORMInfo[] columnORMInfoArray = new ColumnORMInfo[fieldSet.size()];
        int i = 0;
        for (final String field : fieldSet) {
            // Searches the entity's own attributes first, then the full attribute list; find
            // returns the first attribute whose name matches the field.
            List<Attribute> attributes = new ArrayList<>(entityInfo.getAttributeList().getAttributes());
            attributes.addAll(entityInfo.getAllAttributeList().getAttributes());
            Attribute attribute = (Attribute) CollectionUtils.find(attributes, new Predicate() {
                @Override
                public boolean evaluate(Object object) {
                    Attribute attribute = (Attribute) object;
                    return field.equals(attribute.getName());
                }
            });
            // A requested property unknown to the metadata aborts the whole call with a runtime
            // exception.
            if (attribute == null) {
                throw new MetaDataRuntimeException(new StringBuilder("Not found metadata [ns: ").append(namespace)
                        .append(" ,name:").append(entityInfo.getName()).append("] with Attribute by name ")
                        .append(field).toString());
            }
            // Pairs each property name with its column name, in the iteration order of fieldSet.
            columnORMInfoArray[i] = new ColumnORMInfo(field, attribute.getFieldName());
            i++;
        }
        List<Map<String, Object>> resultMapList = new ArrayList<Map<String, Object>>();
        try {
            resultMapList = metaCache.fetchData(idList,
                    new TableORMInfo(entityInfo.getTableName(), entityInfo.getFullClassName()), columnORMInfoArray);
        } catch (Throwable e) {
            logger.error(new StringBuilder("Fail to fetch data from appCacheImpl [")
                    .append(appCacheImplName).append("]").toString(), e);
            // On any failure the method returns before clearing pkValueSet, so every key is still
            // queried from the database.
            return;
        }

        for(Map<String,Object> map:resultMapList){
            // Each returned map becomes a fresh instance of the entity class, with map keys used
            // as property names.
            BaseEntity baseEntity = (BaseEntity) FastBeanHelper.initClass(FastBeanHelper.findClzByName(entityInfo.getFullClassName()));
            baseEntity.setNamespace(namespace);
            baseEntity.setMetaDefinedName(entityInfo.getName());
            for(Map.Entry<String,Object> entry:map.entrySet()){
                FastBeanHelper.setProperty(baseEntity,entry.getKey(),entry.getValue());
            }
            resultEntityList.add(baseEntity);
        }

        // Cleared once fetchData has returned, so the database is not queried after this path. Pks it
        // did not return end up as null-filled rows.
        pkValueSet.clear();

    }
    /**
     * Builds an IN query with one placeholder per remaining key and binds the keys in the set's
     * iteration order; found rows are appended and queued for caching, and a DAOException
     * propagates out of call().
     */
    private void findDataFromDB(List<BaseEntity> resultEntityList, String pkColumnName,String namespace) throws DAOException {
        if(CollectionUtils.isNotEmpty(pkValueSet)) {
            String sql = SQLHelper.createSQLIn(entityInfo.getTableName(), pkColumnName, pkValueSet.size());
            SQLParameter parameter = new SQLParameter();
            for (String pk : pkValueSet) {
                parameter.addParam(pk);
            }
            List<BaseEntity> dbEntityList = metadataDAO.queryForList(sql, parameter, new BeanListMetaProcessor(
                    BaseEntity.class,new EntityType(namespace,entityInfo.getName())));
            if(CollectionUtils.isNotEmpty(dbEntityList)) {
                resultEntityList.addAll(dbEntityList);

                // The cache-add task reuses this task's entity, cache manager and metadata helper,
                // so its rows go to the same cache the lookup read from.
                MetaCacheAddTask task = new MetaCacheAddTask();
                task.setEntity(entityInfo);
                task.setBaseEntityList(dbEntityList);
                task.setSaasCacheManager(saasCacheManager);
                task.setMetadataDBMetaHelper((MetadataDBMetaHelper) metadataDAO.getDbMetaHelper());
                CacheBus.addCache(task);
            }
        }
    }

    public Entity getEntityInfo() {
        return entityInfo;
    }

    public void setEntityInfo(Entity entityInfo) {
        this.entityInfo = entityInfo;
    }

    public Set<String> getPkValueSet() {
        return pkValueSet;
    }

    public void setPkValueSet(Set<String> pkValueSet) {
        this.pkValueSet = pkValueSet;
    }

    public List<String> getPathList() {
        return pathList;
    }

    public void setPathList(List<String> pathList) {
        this.pathList = pathList;
    }

    public SaasCacheManager getSaasCacheManager() {
        return saasCacheManager;
    }

    public void setSaasCacheManager(SaasCacheManager saasCacheManager) {
        this.saasCacheManager = saasCacheManager;
    }

    public MetadataDAO getMetadataDAO() {
        return metadataDAO;
    }

    public void setMetadataDAO(MetadataDAO metadataDAO) {
        this.metadataDAO = metadataDAO;
    }

    public Map<String, String> getPkFkMapping() {
        return pkFkMapping;
    }

    public void setPkFkMapping(Map<String, String> pkFkMapping) {
        this.pkFkMapping = pkFkMapping;
    }

    public String getRootPKFieldName() {
        return rootPKFieldName;
    }

    public void setRootPKFieldName(String rootPKFieldName) {
        this.rootPKFieldName = rootPKFieldName;
    }
}
