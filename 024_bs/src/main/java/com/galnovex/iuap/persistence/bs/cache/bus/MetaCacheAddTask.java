/*
 * A queued job that writes a batch of entities to the tenant cache after checking each one against
 * the database. run reads the metadata entity's cache flag and builds its table mapping through
 * the helper. It then drops every entity that the database no longer has or holds in a newer
 * version, and passes the rest to a MetaCacheRepository for one hash write. The entity, list and
 * helper must be set before run; if no cache manager is set, the final write does nothing.
 */
package com.galnovex.iuap.persistence.bs.cache.bus;

import com.galnovex.iuap.cache.SaasCacheManager;
import com.galnovex.iuap.persistence.bs.cache.respository.MetaCacheRepository;
import com.galnovex.iuap.persistence.bs.dao.DAOException;
import com.galnovex.iuap.persistence.bs.jdbc.framework.JdbcContext;
import com.galnovex.iuap.persistence.bs.jdbc.framework.type.EntityInfo;
import com.galnovex.iuap.persistence.bs.jdbc.meta.repository.MetadataRepository;
import com.galnovex.iuap.persistence.bs.util.MetadataDBMetaHelper;
import com.galnovex.iuap.persistence.jdbc.framework.exception.DbException;
import com.galnovex.iuap.persistence.jdbc.framework.type.EntityType;
import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;
import com.galnovex.iuap.persistence.vo.BaseEntity;
import com.galnovex.metadata.spi.Entity;

import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetaCacheAddTask implements Runnable {
  private static final Logger logger = LoggerFactory.getLogger(MetaCacheAddTask.class);
  private Entity entity;
  private List<BaseEntity> baseEntityList;
  private MetadataDBMetaHelper metadataDBMetaHelper;
  private SaasCacheManager saasCacheManager;

  @Override
  public void run() {
    Object cacheable = entity.getProperty("QUERY_CACHEABLE");
    // A missing QUERY_CACHEABLE property counts as not cacheable, and the whole task is then
    // skipped.
    boolean iscached = cacheable == null ? false : (boolean) cacheable;
    if (iscached) {
      String javaClassName = entity.getUserDefClassName();
      // Entities with a user-defined class name are left out; only metadata-driven entities are
      // cached here.
      if (StringUtils.isBlank(javaClassName)) {
        MetaCacheRepository repository =
            new MetaCacheRepository(this.saasCacheManager, metadataDBMetaHelper);
        EntityInfo entityInfo = null;
        try {
          entityInfo = metadataDBMetaHelper
              .transToEntityInfo(new EntityType(
                  MetadataRepository.findNamespaceByCompontId(entity.getComponentID()),
                  entity.getName()), entity);

          // The primary key field name is read once and captured by the filter below.
          final String pkFiledName = entityInfo.getPkColumn().getFieldName();
          // 只保留库中仍存在且不比待缓存数据更新的实体
          CollectionUtils.filter(baseEntityList, new Predicate() {
            @Override
            public boolean evaluate(Object object) {
              BaseEntity baseEntity = (BaseEntity) object;
              // For each candidate, the entity class is resolved by its full class name and the
              // current row is read by primary key through JdbcContext's DAO.
              Class entityClass = FastBeanHelper.findClzByName(entity.getFullClassName());
              try {
                BaseEntity dbEntity =
                    (BaseEntity) JdbcContext.getMetaDAO().queryByPK(entityClass,
                        (String) FastBeanHelper.getProperty(baseEntity, pkFiledName));
                // Example: cached ts 3 and database ts 5 means the row changed since, so the
                // entity is dropped; equal ts values keep it, and a missing row drops it.
                return dbEntity != null && !((Date) FastBeanHelper.getProperty(dbEntity, "ts"))
                    .after((Date) FastBeanHelper.getProperty(baseEntity, "ts"));
              } catch (DAOException e) {
                // A failed query drops only that entity rather than failing the batch.
                return false;
              }
            }
          });
          // The filter removes entities from the list in place, so a batch that is entirely stale
          // skips the write.
          if (CollectionUtils.isNotEmpty(baseEntityList)) {
            repository.addToCache(entityInfo, baseEntityList);
          }
        } catch (DbException e) {
          // A DbException is logged and not rethrown, so the worker's run ends normally and the
          // remaining batch is not cached.
          logger.error("Fail to add data to cache!", e);
        }
      }

    }
  }

  public Entity getEntity() {
    return entity;
  }

  public void setEntity(Entity entity) {
    this.entity = entity;
  }

  public List<BaseEntity> getBaseEntityList() {
    return baseEntityList;
  }

  public void setBaseEntityList(List<BaseEntity> baseEntityList) {
    this.baseEntityList = baseEntityList;
  }

  public MetadataDBMetaHelper getMetadataDBMetaHelper() {
    return metadataDBMetaHelper;
  }

  public void setMetadataDBMetaHelper(MetadataDBMetaHelper metadataDBMetaHelper) {
    this.metadataDBMetaHelper = metadataDBMetaHelper;
  }

  public SaasCacheManager getSaasCacheManager() {
    return saasCacheManager;
  }

  public void setSaasCacheManager(SaasCacheManager saasCacheManager) {
    this.saasCacheManager = saasCacheManager;
  }
}
