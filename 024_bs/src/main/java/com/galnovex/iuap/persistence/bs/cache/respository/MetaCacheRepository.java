/*
 * Keeps tenant-scoped copies of metadata-described entities in the cache manager, with one hash
 * per entity type keyed by namespace and name, and one field per primary key value. The add
 * methods write rows, the update methods and clearCache delete the matching fields, and
 * getFromCache reads them back. Every cache method first checks that a manager is set, that the
 * type is marked cacheable and that it has no application cache class; otherwise it does nothing
 * or returns empty. Cache errors are logged and swallowed, except in the multi-id read.
 */
package com.galnovex.iuap.persistence.bs.cache.respository;

import com.galnovex.iuap.cache.SaasCacheManager;
import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.persistence.bs.jdbc.framework.type.EntityInfo;
import com.galnovex.iuap.persistence.bs.util.MetaBeanHelper;
import com.galnovex.iuap.persistence.bs.util.MetadataDBMetaHelper;
import com.galnovex.iuap.persistence.jdbc.framework.type.EntityType;
import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;
import com.galnovex.iuap.persistence.vo.BaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 元数据的缓存处理
 **/

public class MetaCacheRepository {
  private static final Logger logger = LoggerFactory.getLogger(MetaCacheRepository.class);
  /**
   * Null after the no-arg constructor until the setter runs; the cache methods treat null as
   * caching switched off.
   */
  private SaasCacheManager saasCacheManager;
  private MetadataDBMetaHelper metadataDBMetaHelper;

  public MetaCacheRepository() {
  }

  public MetaCacheRepository(SaasCacheManager saasCacheManager, MetadataDBMetaHelper helper) {
    this.saasCacheManager = saasCacheManager;
    this.metadataDBMetaHelper = helper;
  }

  /**
   * Groups a mixed batch by type. Metadata is looked up under the namespace joined to the defined
   * name with no separator, while the hash key uses a dot. Example: namespace ns and name user
   * look up nsuser and write under ns.user.
   */
  public <T extends BaseEntity> void addToCache(Map<String, EntityInfo> entityCacheMap, List<T> data) {
    if (logger.isDebugEnabled()) {
      logger.debug("Try to add data to redis,metaMap is {}, data is {},saasCacheManager is {}",
              entityCacheMap, data, saasCacheManager);
    }
    if (saasCacheManager != null) {
      Map<String, Map<String, BaseEntity>> valueMap = new HashMap<>();
      for (BaseEntity baseEntity : data) {
        EntityInfo entityMeta = entityCacheMap.get(baseEntity.getNamespace() + baseEntity.getMetaDefinedName());
        if (entityMeta.isCacheable()) {
          if (StringUtils.isBlank(entityMeta.getAppCacheImplClassName())) {
            String pkFieldName = entityMeta.getPkColumn().getFieldName();
            String pkValue = (String) FastBeanHelper.getProperty(baseEntity, pkFieldName);
            String cacheKey = getCacheKey(baseEntity);
            Map<String, BaseEntity> entityMap = valueMap.get(cacheKey);
            if (entityMap == null) {
              entityMap = new HashMap<>();
              valueMap.put(cacheKey, entityMap);
            }
            // A repeated primary key within one type keeps the last entity.
            entityMap.put(pkValue, baseEntity);
          }
        }
      }
      if (logger.isDebugEnabled()) {
        logger.debug("Data after category is {}", valueMap);
      }
      // One hmset per type. A failure stops the remaining types and is logged along with the whole
      // grouped map.
      if (!valueMap.isEmpty()) {
        try {
          for (Map.Entry<String, Map<String, BaseEntity>> valueEntry : valueMap.entrySet()) {
            saasCacheManager.hmset(InvocationInfoProxy.getTenantid(), valueEntry.getKey(),
                    valueEntry.getValue());
          }
        } catch (Throwable e) {
          logger.error(
                  new StringBuilder().append("Fail to add data ").append(valueMap).append(" to redis!")
                          .toString(),
                  e);
        }
      }
    }
  }

  /**
   * Writes a single-type batch in one hmset. The hash key is taken from the metadata rather than
   * from each entity, so all rows land under namespace.metaDefineName.
   */
  public <T extends BaseEntity> void addToCache(EntityInfo entityMeta, List<T> data) {
    if (logger.isDebugEnabled()) {
      logger.debug("Try to add data to redis,mata is {}, data is {},saasCacheManager is {}",
          entityMeta, data, saasCacheManager);
    }
    if (saasCacheManager != null && entityMeta.isCacheable()) {
      if (StringUtils.isBlank(entityMeta.getAppCacheImplClassName())) {
        Map<String, BaseEntity> entityMap = new HashMap<String, BaseEntity>();
        for (BaseEntity baseEntity : data) {
          String pkFieldName = entityMeta.getPkColumn().getFieldName();
          String pkValue = (String) FastBeanHelper.getProperty(baseEntity, pkFieldName);
          entityMap.put(pkValue, baseEntity);
        }
        try {
          saasCacheManager.hmset(InvocationInfoProxy.getTenantid(),
              getCacheKey(new EntityType(entityMeta.getNamespace(), entityMeta.getMetaDefineName())),
              entityMap);
        } catch (Throwable e) {
          logger.error(new StringBuilder().append("Fail to add data ").append(entityMap)
              .append(" to redis!").toString(), e);
        }
      }
    }
  }

  /**
   * Writes one field using the given id instead of reading the primary key, under the key derived
   * from the entity's own namespace and defined name.
   */
  public <T extends BaseEntity> void addToCache(EntityInfo entityType, T t, String id) {
    if (logger.isDebugEnabled()) {
      logger.debug("Try to add data to redis,mata is {}, data is {},saasCacheManager is {}",
          entityType, t, saasCacheManager);
    }
    if (saasCacheManager != null && entityType.isCacheable()) {
      if (StringUtils.isBlank(entityType.getAppCacheImplClassName())) {
        try {
          saasCacheManager.hset(InvocationInfoProxy.getTenantid(), getCacheKey(t), id, t);
        } catch (Throwable e) {
          logger.error(new StringBuilder().append("Fail to add data ").append(t).append(" to redis!")
              .toString(), e);
        }
      }
    }
  }

  /**
   * Updating invalidates rather than rewrites: each changed entity's field is deleted, one call
   * per entity, through clearCache.
   */
  public <T extends BaseEntity> void updateCache(EntityInfo entityMeta, List<T> data) {
    if (logger.isDebugEnabled()) {
      logger.debug("Try to update data cache,mata is {}, data is {},saasCacheManager is {}",
          entityMeta, data, saasCacheManager);
    }
    if (saasCacheManager != null) {
      for (BaseEntity baseEntity : data) {
        if (entityMeta.isCacheable()) {
          if (StringUtils.isBlank(entityMeta.getAppCacheImplClassName())) {
            clearCache(entityMeta, baseEntity);
          }
        }
      }
    }
  }

  /**
   * Same invalidation for a mixed batch, finding each entity's metadata by namespace plus defined
   * name with no separator.
   */
  public <T extends BaseEntity> void updateCache(Map<String, EntityInfo> entityCacheMap, List<T> data) {
    if (logger.isDebugEnabled()) {
      logger.debug("Try to update data cache,mataMap is {}, data is {},saasCacheManager is {}",
              entityCacheMap, data, saasCacheManager);
    }
    if (saasCacheManager != null) {
      for (BaseEntity baseEntity : data) {
        EntityInfo entityMeta = entityCacheMap.get(baseEntity.getNamespace() + baseEntity.getMetaDefinedName());
        if (entityMeta.isCacheable()) {
          if (StringUtils.isBlank(entityMeta.getAppCacheImplClassName())) {
            clearCache(entityMeta, baseEntity);
          }
        }
      }
    }
  }

  /**
   * 清除数据
   *
   * @param entityInfo 元数据对象
   */
  public <T extends BaseEntity> void clearCache(EntityInfo entityInfo, T entity) {
    // The hash key comes from the entity itself, and the field comes from its primary key value.
    if (saasCacheManager == null || !entityInfo.isCacheable() || StringUtils
        .isNotBlank(entityInfo.getAppCacheImplClassName())) {
      return;
    }
    String pkFieldName = entityInfo.getPkColumn().getFieldName();
    try {
      saasCacheManager.hdel(InvocationInfoProxy.getTenantid(), getCacheKey(entity),
          (String) FastBeanHelper.getProperty(entity, pkFieldName));
    } catch (Throwable e) {
      logger
          .error(new StringBuilder().append("Fail to remove data {meta:[").append(entityInfo)
              .append("],data:[").append(entity).append("]} from redis").toString(), e);
    }
  }

  /**
   * 清除数据
   *
   * @param entityInfo 元数据对象
   * @param entityList 实体对象列表
   */
  public <T extends BaseEntity> void clearCache(EntityInfo entityInfo, List<T> entityList) {
    if (saasCacheManager == null || !entityInfo.isCacheable() || StringUtils
        .isNotBlank(entityInfo.getAppCacheImplClassName())) {
      return;
    }
    // Collects every primary key first, so the whole list is removed with one hdel under the
    // metadata's key.
    String pkFieldName = entityInfo.getPkColumn().getFieldName();
    try {
      String[] idArray = new String[entityList.size()];
      for (int i = 0; i < entityList.size(); i++) {
        idArray[i] = (String) FastBeanHelper.getProperty(entityList.get(i), pkFieldName);
      }
      saasCacheManager.hdel(InvocationInfoProxy.getTenantid(),
          getCacheKey(new EntityType(entityInfo.getNamespace(), entityInfo.getMetaDefineName())),
          idArray);
    } catch (Throwable e) {
      logger
          .error(new StringBuilder().append("Fail to remove data {meta:[").append(entityInfo)
              .append("],data:[").append(entityList).append("]} from redis").toString(), e);
    }
  }

  /**
   * 获取缓存的一个对象
   *
   * @param entityType 元数据对象
   * @param id ID
   */
  public <T extends BaseEntity> BaseEntity getFromCache(EntityInfo entityType, String id) {
    try {
      if (!entityType.isCacheable() || StringUtils
          .isNotBlank(entityType.getAppCacheImplClassName()) || saasCacheManager == null) {
        return null;
      }
      // The cached value is cast to BaseEntity. A miss and a caught error both give null, so a
      // null result means either one.
      BaseEntity cacheData = (BaseEntity) saasCacheManager
          .hget(InvocationInfoProxy.getTenantid(), getCacheKey(new EntityType(
              entityType.getNamespace(), entityType.getMetaDefineName())), id);
      return cacheData;
    } catch (Throwable e) {
      logger.error(
          new StringBuilder().append("Fail to get data by entity:[").append(entityType)
              .append("],id:[").append(id).append("]from cache").toString(),
          e);
    }
    return null;
  }

  /**
   * 获取缓存集合
   *
   * @param entityType 元数据对象
   */
  public <T extends BaseEntity> List<T> getFromCache(EntityInfo entityType, String... ids) {
    List<T> cacheEntityList = new ArrayList<>();
    // An empty list is returned when caching does not apply. The key here comes from
    // MetaBeanHelper, and cache errors reach the caller.
    if (saasCacheManager == null || !entityType.isCacheable() || StringUtils
        .isNotBlank(entityType.getAppCacheImplClassName())) {
      return cacheEntityList;
    }
    cacheEntityList = saasCacheManager.hmget(InvocationInfoProxy.getTenantid(),
        MetaBeanHelper.createCacheKey(entityType.getNamespace(), entityType.getMetaDefineName()),
        ids);
    return cacheEntityList;
  }

  /**
   * Both key builders join namespace and name with a dot. For entity-based and metadata-based
   * operations to reach the same hash, an entity's namespace and defined name must equal its
   * metadata's.
   */
  private String getCacheKey(EntityType entityType) {
    return new StringBuilder().append(entityType.getNamespace()).append(".")
        .append(entityType.getName()).toString();
  }

  private String getCacheKey(BaseEntity baseEntity) {
    return new StringBuilder().append(baseEntity.getNamespace()).append(".")
        .append(baseEntity.getMetaDefinedName()).toString();
  }

  public void setSaasCacheManager(SaasCacheManager saasCacheManager) {
    this.saasCacheManager = saasCacheManager;
  }

  public MetadataDBMetaHelper getMetadataDBMetaHelper() {
    return metadataDBMetaHelper;
  }

  public void setMetadataDBMetaHelper(MetadataDBMetaHelper metadataDBMetaHelper) {
    this.metadataDBMetaHelper = metadataDBMetaHelper;
  }
}
