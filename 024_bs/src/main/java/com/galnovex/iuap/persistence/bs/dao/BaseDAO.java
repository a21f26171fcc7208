/*
 * Abstract data-access base: every operation asks the subclass for a persistence manager through
 * createPersistenceManager and delegates to it. Any DbException becomes a DAOException with the
 * same message. Writes take varargs and pass them on as a list. Reads load one entity by primary
 * key or run SQL through a ResultSetProcessor, optionally filling referenced display fields
 * through the meta manager. The template and metadata helper are injected through setters.
 */
package com.galnovex.iuap.persistence.bs.dao;

import com.galnovex.iuap.persistence.bs.jdbc.framework.MetaJdbcPersistenceManager;
import com.galnovex.iuap.persistence.bs.jdbc.framework.type.RefParam;
import com.galnovex.iuap.persistence.bs.util.DBMetaHelper;
import com.galnovex.iuap.persistence.jdbc.framework.AbstractJdbcPersistenceManager;
import com.galnovex.iuap.persistence.jdbc.framework.JdbcPersistenceManager;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;
import com.galnovex.iuap.persistence.jdbc.framework.exception.DbException;
import com.galnovex.iuap.persistence.jdbc.framework.processor.ResultSetProcessor;
import com.galnovex.iuap.persistence.vo.BaseEntity;
import java.util.Arrays;
import java.util.List;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 实体的保存、修改、删除和查询，经子类创建的持久化管理器.
 */
public abstract class BaseDAO {

    protected AbstractJdbcPersistenceManager manager;
    protected JdbcTemplate jdbcTemplate;
    protected DBMetaHelper dbMetaHelper;

    /**
     * Called once per operation, so each call works on whatever manager the subclass returns,
     * whether new or shared.
     */
    protected abstract <T extends AbstractJdbcPersistenceManager> T createPersistenceManager() throws DbException;

    /** 保存，缺主键的生成主键；返回主键 */
    public <T extends BaseEntity> String[] save(T... vos) throws DAOException {
        try {
            return jdbc().save(Arrays.asList(vos));
        } catch (DbException e) {
            // Callers see a DAOException carrying the same message text.
            throw new DAOException(e.getMessage());
        }
    }

    /** 修改；fieldNames为空时修改全部属性 */
    public <T extends BaseEntity> int update(T vo, String... fieldNames) throws DAOException {
        try {
            // A call with no names, such as update(vo), passes null rather than an empty array.
            return jdbc().update(Arrays.asList(vo), fieldNames.length == 0 ? null : fieldNames);
        } catch (DbException e) {
            throw new DAOException(e.getMessage());
        }
    }

    /** 删除；被引用的数据不能删除 */
    public <T extends BaseEntity> int remove(T... vos) throws DAOException {
        try {
            return jdbc().delete(Arrays.asList(vos));
        } catch (DbException e) {
            throw new DAOException(e.getMessage());
        }
    }

    public <T> T queryByPK(Class<T> className, String pk) throws DAOException {
        try {
            return jdbc().retrieveByPK(className, pk, null);
        } catch (DbException e) {
            throw new DAOException(e.getMessage());
        }
    }

    public List queryForList(String sql, SQLParameter parameter, ResultSetProcessor processor) throws DAOException {
        // Runs the same query as queryForObject; the processor must yield a List, or the cast
        // throws ClassCastException.
        return (List) queryForObject(sql, parameter, processor);
    }

    public Object queryForObject(String sql, SQLParameter parameter, ResultSetProcessor processor) throws DAOException {
        try {
            return createPersistenceManager().retriveBySQL(sql, parameter, processor);
        } catch (DbException e) {
            throw new DAOException(e.getMessage());
        }
    }

    /** 查询，并按refParams填入引用数据的显示字段 */
    public Object queryForObject(String sql, SQLParameter parameter, ResultSetProcessor processor,
            List<RefParam> refParams) throws DAOException {
        try {
            // The cast requires a subclass whose manager is a MetaJdbcPersistenceManager;
            // otherwise a ClassCastException escapes, since only DbException is converted.
            return ((MetaJdbcPersistenceManager) createPersistenceManager()).retriveBySQL(sql, parameter, processor,
                    refParams);
        } catch (DbException e) {
            throw new DAOException(e.getMessage());
        }
    }

    /**
     * Gives the write and key-lookup calls the manager typed as JdbcPersistenceManager.
     */
    private JdbcPersistenceManager jdbc() throws DbException {
        return createPersistenceManager();
    }

    public JdbcTemplate getJdbcTemplate() { return jdbcTemplate; }
    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) { this.jdbcTemplate = jdbcTemplate; }
    public DBMetaHelper getDbMetaHelper() { return dbMetaHelper; }
    public void setDbMetaHelper(DBMetaHelper dbMetaHelper) { this.dbMetaHelper = dbMetaHelper; }
}
