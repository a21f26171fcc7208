/*
 * Serves metadata-typed queries (by primary key, by where clause, all rows, and paged) by handing
 * each one to a single MetaJdbcPersistenceManager proxy. Every query logs any DbException and
 * rethrows it as DAOException. createPersistenceManager builds that proxy once, under a lock. It
 * uses a no-cache filter when no SaasCacheManager is set, or a caching filter plus a MergeFilter
 * callback when one is. It also attaches the optional DataChangeNotifier and registers this DAO in
 * JdbcContext. setSaasCacheManager and setDataChangeNotifier must be called before the first
 * query, because the manager field is not rebuilt once it is non-null.
 */
package com.galnovex.iuap.persistence.bs.dao;

import com.galnovex.iuap.cache.SaasCacheManager;
import com.galnovex.iuap.persistence.bs.jdbc.framework.JdbcContext;
import com.galnovex.iuap.persistence.bs.jdbc.framework.MetaJdbcPersistenceManager;
import com.galnovex.iuap.persistence.bs.notifier.DataChangeNotifier;
import com.galnovex.iuap.persistence.bs.notifier.impl.DefaultLogListener;
import com.galnovex.iuap.persistence.bs.proxy.ProxyFactory;
import com.galnovex.iuap.persistence.bs.proxy.callback.MergeFilter;
import com.galnovex.iuap.persistence.bs.proxy.callback.RemoveNoCacheCallback;
import com.galnovex.iuap.persistence.bs.proxy.filter.MetadataJdbcNoCacheFilter;
import com.galnovex.iuap.persistence.bs.proxy.filter.MetadataJdbcPersistencFilter;
import com.galnovex.iuap.persistence.bs.util.DBMetaHelper;
import com.galnovex.iuap.persistence.bs.util.MetadataDBMetaHelper;
import com.galnovex.iuap.persistence.jdbc.framework.AbstractJdbcPersistenceManager;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;
import com.galnovex.iuap.persistence.jdbc.framework.exception.DbException;
import com.galnovex.iuap.persistence.jdbc.framework.type.EntityType;
import com.galnovex.iuap.persistence.vo.BaseEntity;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import net.sf.cglib.proxy.NoOp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 元数据专用查询DAO. <br>
 */
public class MetadataDAO extends BaseDAO implements com.galnovex.iuap.persistence.bs.dao.MetaQuery<String> {
    private static final Logger logger = LoggerFactory.getLogger(MetadataDAO.class);

    /**
     * A null value here makes createPersistenceManager build the non-caching proxy, and the choice
     * is fixed once the manager exists.
     */
    private SaasCacheManager saasCacheManager;

    /**
     * Optional; when it is present at build time, it receives a DefaultLogListener and is handed
     * to the manager.
     */
    private DataChangeNotifier dataChangeNotifier;


    /**
     * Guards the one-time construction of the inherited manager field in createPersistenceManager.
     */
    private ReentrantLock lock = new ReentrantLock();

    /**
     * 根据主键查询单条数据
     *
     * @param pk 主键
     * @param entityType 元数据类型
     * @return T
     * @throws DAOException
     */
    @Override
    public <T> T queryByPK(Class<T> className, String pk, EntityType entityType) throws DAOException {
        // Passes null for selectedFields, which leaves the choice of columns to retrieveByPK.
        return queryByPK(className, pk, null, entityType);
    }

    /**
     * 根据主键查询单条数据
     * <p>
     * 指定需要查询的字段
     * </p>
     *
     * @param pk 主键
     * @param selectedFields 要查询的字段
     * @param entityType 实体类型
     * @throws DAOException
     */
    @Override
    public <T> T queryByPK(Class<T> className, final String pk, final String[] selectedFields,
            final EntityType entityType) throws DAOException {
        // This local shadows the inherited manager field; createPersistenceManager returns the
        // shared instance, so every call after the first reuses the same proxy.
        MetaJdbcPersistenceManager manager = null;
        try {
            manager = createPersistenceManager();
            return manager.retrieveByPK(className, pk, selectedFields, entityType);
        } catch (DbException e) {
            logger.error(e.getMessage(), e);
            // Only the message is carried into DAOException; the original stack trace survives
            // only in the error log above.
            throw new DAOException(e.getMessage());
        }
    }


    /**
     * 根据where条件子句查询数据
     *
     * @param sql where子句
     * @param entityType 实体类型
     */
    @Override
    public <T extends BaseEntity> List<T> queryByClause(Class<T> className, String sql, final EntityType entityType)
            throws DAOException {
        // A null SQLParameter suits where clauses that have no bind placeholders.
        return queryByClause(className, sql, null, entityType);
    }

    /**
     * 根据where条件子句查询数据
     *
     * @param sql where子句
     * @param parameter 参数
     * @param entityType 实体类型
     */
    @Override
    public <T extends BaseEntity> List<T> queryByClause(Class<T> className, String sql, SQLParameter parameter,
            final EntityType entityType) throws DAOException {
        MetaJdbcPersistenceManager manager = null;
        try {
            manager = createPersistenceManager();
            return manager.retrieveByClauseWithEntityType(className, sql, parameter, entityType);
        } catch (DbException e) {
            logger.error(e.getMessage(), e);
            throw new DAOException(e.getMessage());
        }
    }

    /**
     * 根据实体类查询全部数据
     *
     * @param entityType 元数据类型
     */
    @Override
    public <T extends BaseEntity> List<T> queryAll(Class<T> className, final EntityType entityType) throws DAOException {
        MetaJdbcPersistenceManager manager = null;
        try {
            manager = createPersistenceManager();
            return manager.retrieveAllWithEntityType(className, entityType);
        } catch (DbException e) {
            logger.error(e.getMessage(), e);
            throw new DAOException(e.getMessage());
        }
    }


    /**
     * 根据查询条件分页查询数据
     * <p>
     * 分页查询
     * </p>
     *
     * <p>
     * 分页支持排序功能
     * </p>
     *
     * @param sql where子句
     * @param pageRequest 分页请求对象
     * @param parameter 参数
     * @param entityType 元数据类型
     */
    @Override
    public <T extends BaseEntity> Page<T> queryPage(final String sql, SQLParameter parameter,
            final PageRequest pageRequest, final Class<T> type, EntityType entityType) throws DAOException {
        MetaJdbcPersistenceManager manager = null;
        try {
            manager = createPersistenceManager();
            // Paging and sorting come from pageRequest and are applied by the manager; this method
            // adds only the exception translation.
            return manager.queryPageWithEntityType(sql, parameter, pageRequest, type, entityType);
        } catch (DbException e) {
            logger.error(e.getMessage(), e);
            throw new DAOException(e.getMessage());
        }
    }


    /**
     * 创建PersistenceManager 参数被构造方法创建,若无，则根据情况生成
     *
     * @return AbstractJdbcPersistenceManager
     * @throws DbException
     */
    @SuppressWarnings("unchecked")
    protected <T extends AbstractJdbcPersistenceManager> T createPersistenceManager() throws DbException {
        // The first check, made without the lock, lets every call after construction skip locking
        // entirely.
        if (manager == null) {
            try {
                lock.lock();
                // The second check, made under the lock, means that when two threads race on the
                // first query, only one proxy is built.
                if (manager == null) {
                    // Checked only when assertions are enabled; the casts to MetadataDBMetaHelper
                    // below throw ClassCastException if dbMetaHelper is some other DBMetaHelper.
                    assert (this.dbMetaHelper != null
                            && MetadataDBMetaHelper.class.isAssignableFrom(this.dbMetaHelper.getClass()));
                    // Sets a process-wide JVM system property, visible to all code in the JVM,
                    // before the manager is created.
                    System.setProperty("SYSTEM_PROPERTY_METADATA_IS_RUNTIME", "true");
                    // Both branches pass the same constructor types and values, so
                    // saasCacheManager is passed as null here; they differ only in the filter and
                    // in whether MergeFilter is appended.
                    if (this.saasCacheManager == null) {
                        // The callbacks follow the filter in the order NoOp, then
                        // RemoveNoCacheCallback bound to the same template and helper.
                        manager =
                                (AbstractJdbcPersistenceManager) ProxyFactory.getProxy(MetaJdbcPersistenceManager.class, new Class[] {
                                        JdbcTemplate.class, DBMetaHelper.class, SaasCacheManager.class
                                }, new Object[] {
                                        this.jdbcTemplate, this.dbMetaHelper, this.saasCacheManager
                                }, new MetadataJdbcNoCacheFilter(), NoOp.INSTANCE, new RemoveNoCacheCallback(this.jdbcTemplate,
                                        (MetadataDBMetaHelper) this.dbMetaHelper));
                    } else {
                        // The caching branch uses the persistence filter and appends MergeFilter
                        // over the cache manager as a third callback.
                        manager =
                                (AbstractJdbcPersistenceManager) ProxyFactory.getProxy(MetaJdbcPersistenceManager.class, new Class[] {
                                        JdbcTemplate.class, DBMetaHelper.class, SaasCacheManager.class
                                }, new Object[] {
                                        this.jdbcTemplate, this.dbMetaHelper, this.saasCacheManager
                                }, new MetadataJdbcPersistencFilter(), NoOp.INSTANCE, new RemoveNoCacheCallback(this.jdbcTemplate,
                                        (MetadataDBMetaHelper) this.dbMetaHelper), new MergeFilter(this.saasCacheManager));
                    }

                    // Because the manager is built once, exactly one DefaultLogListener is added
                    // per DAO, even when many queries follow.
                    if (dataChangeNotifier != null) {
                        dataChangeNotifier.addListener(new DefaultLogListener());
                        ((MetaJdbcPersistenceManager) manager).setDataChangeNotifier(dataChangeNotifier);
                    }
                    // Publishes this DAO globally, overwriting any earlier one, so when several
                    // DAOs exist, the last one to build its manager is the one JdbcContext
                    // returns.
                    JdbcContext.setMetaDAO(this);
                }
            } finally {
                lock.unlock();
            }
        }
        // An unchecked cast to the caller's T; a caller that expects a type the proxy does not
        // extend gets ClassCastException at its assignment.
        return (T) manager;
    }

    public SaasCacheManager getSaasCacheManager() {
        return this.saasCacheManager;
    }

    /**
     * Takes effect only if called before the first query triggers createPersistenceManager.
     */
    public void setSaasCacheManager(SaasCacheManager saasCacheManager) {
        this.saasCacheManager = saasCacheManager;
    }

    public DataChangeNotifier getDataChangeNotifier() {
        return dataChangeNotifier;
    }

    /**
     * Like the cache manager, this is read only when the manager is first built.
     */
    public void setDataChangeNotifier(DataChangeNotifier dataChangeNotifier) {
        this.dataChangeNotifier = dataChangeNotifier;
    }
}
