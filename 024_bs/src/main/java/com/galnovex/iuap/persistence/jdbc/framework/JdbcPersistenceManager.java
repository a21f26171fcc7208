/*
 * Inserts, updates, deletes and fetches entities by primary key. It builds INSERT, UPDATE and
 * DELETE text with SQLHelper and runs it as JdbcSession batches. Subclasses supply table names,
 * key names, column mappings and key generation through the abstract methods. Both save paths call
 * preparePK before reading any values, so generated keys are already on the entities. Rows are
 * grouped by their generated SQL text in first-seen order, each distinct statement runs as one
 * batch, and the per-row counts are summed into the returned total.
 */
package com.galnovex.iuap.persistence.jdbc.framework;

import com.galnovex.iuap.persistence.bs.util.DBMetaHelper;
import com.galnovex.iuap.persistence.jdbc.framework.exception.DbException;
import com.galnovex.iuap.persistence.jdbc.framework.orm.ORMColumnInfo;
import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;
import com.galnovex.iuap.persistence.jdbc.framework.util.SQLHelper;
import com.galnovex.iuap.persistence.vo.BaseEntity;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 实体的增删改查：主表的SQL由子类给出的表、主键和列映射生成.
 */
public abstract class JdbcPersistenceManager extends AbstractJdbcPersistenceManager {

    public JdbcPersistenceManager(JdbcTemplate jdbcTemplate, DBMetaHelper dbMetaHelper) throws DbException {
        super(jdbcTemplate, dbMetaHelper);
    }

    /** 保存同一类型的实体，缺主键的生成主键；返回主键 */
    public <T extends BaseEntity> String[] save(List<T> vos) throws DbException {
        // Keys are prepared before saveImmediately reads property values, so generated keys end up
        // in the INSERT parameters. The list must be non-empty, because saveImmediately reads its
        // first element.
        String[] pks = preparePK(vos, true);
        saveImmediately(vos);
        return pks;
    }

    /** 保存不同类型的实体 */
    public <T extends BaseEntity> String[] saveWithOptional(List<T> vos) throws DbException {
        String[] pks = preparePK(vos, true);
        saveOptional(vos);
        return pks;
    }

    protected <T extends BaseEntity> void saveImmediately(List<T> vos) throws DbException {
        // The first entity's class fixes the columns and the table for the whole list, so every
        // row is inserted as that type into that table.
        Class clz = vos.get(0).getClass();
        Map<String, ORMColumnInfo> types = findColumnInfo(clz);
        String[] names = getValidNames(clz, types);
        List<SQLParameter> parameters = new ArrayList<>();
        for (T vo : vos) {
            parameters.add(getSQLParam(vo, names, types));
        }
        // One INSERT statement for the whole list, run as a single JDBC batch with one parameter
        // set per entity.
        getJdbcSession().executeBatchUpdate(SQLHelper.getInsertSQL(getTablename(vos.get(0)), names), parameters);
    }

    protected <T extends BaseEntity> void saveOptional(List<T> vos) throws DbException {
        // Column mappings are fetched once for the whole list and looked up per entity by its
        // namespace-plus-name key.
        Map<String, Map<String, ORMColumnInfo>> typeMap = findTypeORMColumnInfo(vos);
        Map<String, List<SQLParameter>> batches = new LinkedHashMap<>();
        for (T vo : vos) {
            // Null entries are skipped here, unlike in saveImmediately.
            if (vo == null) continue;
            Map<String, ORMColumnInfo> types = typeMap.get(getTypeORMColumnInfoKey(vo));
            String[] names = getValidNames(vo.getClass(), types);
            // Entities that produce the same INSERT text, meaning the same table and the same
            // column list, share one batch.
            addBatch(batches, SQLHelper.getInsertSQL(getTablename(vo), names), getSQLParam(vo, names, types));
        }
        executeBatches(batches);
    }

    /** 修改同一类型的实体：fieldNames为空时修改全部列 */
    public <T extends BaseEntity> int update(List<T> vos, String[] fieldNames) throws DbException {
        // As in saveImmediately, the first entity fixes the class and mappings for every row. The
        // key column is upper-cased before it is passed to getUpdateValidNames and written into
        // the WHERE clause.
        Class clz = vos.get(0).getClass();
        Map<String, ORMColumnInfo> types = findColumnInfo(clz);
        String pk = getPKColumnName(vos.get(0)).toUpperCase();
        String[] names = getUpdateValidNames(clz, types, pk, fieldNames);
        // When no column is left to set, no SQL runs and 0 is returned.
        if (names.length == 0) {
            return 0;
        }
        Map<String, List<SQLParameter>> batches = new LinkedHashMap<>();
        for (T vo : vos) {
            SQLParameter parameter = getSQLParam(vo, names, types);
            // The key value is added last because getUpdateSQL puts the key placeholder after all
            // SET placeholders. For example, names [A,B] give "SET A=?,B=? WHERE ID=?" with
            // parameters (a, b, id).
            parameter.addParam(vo.getAttribute(getPkFieldName(vo)));
            // Rows are batched by SQL text, so entities that map to the same table share one
            // statement.
            addBatch(batches, SQLHelper.getUpdateSQL(getTablename(vo), names, pk), parameter);
        }
        // Returns the sum of the row counts the driver reports, not the number of entities.
        return executeBatches(batches);
    }

    /** 按各实体的已修改属性修改 */
    public <T extends BaseEntity> int updateOptional(List<T> vos) throws DbException {
        // Each entity updates only the properties it reports as changed. Two entities of one type
        // can therefore produce different SET lists and land in different batches.
        Map<String, Map<String, ORMColumnInfo>> typeMap = findTypeORMColumnInfo(vos);
        Map<String, List<SQLParameter>> batches = new LinkedHashMap<>();
        for (T vo : vos) {
            if (vo == null) continue;
            Map<String, ORMColumnInfo> types = typeMap.get(getTypeORMColumnInfoKey(vo));
            String pk = getPKColumnName(vo).toUpperCase();
            String[] names = getUpdateValidNames(vo.getClass(), types, pk, vo.getChangedPropertyNames());
            // An entity with nothing changed is left out entirely.
            if (names.length == 0) continue;
            SQLParameter parameter = getSQLParam(vo, names, types);
            parameter.addParam(vo.getAttribute(getPkFieldName(vo)));
            addBatch(batches, SQLHelper.getUpdateSQL(getTablename(vo), names, pk), parameter);
        }
        return executeBatches(batches);
    }

    /**
     * Deletes each entity by its key value only. Entities that share a table share one "DELETE
     * FROM t WHERE PK=?" batch, and the result is the summed row count. Unlike update, the key
     * column name is used as returned, without upper-casing.
     */
    public <T extends BaseEntity> int delete(List<T> vos) throws DbException {
        Map<String, List<SQLParameter>> batches = new LinkedHashMap<>();
        for (T vo : vos) {
            SQLParameter parameter = new SQLParameter();
            parameter.addParam(vo.getAttribute(getPkFieldName(vo)));
            addBatch(batches, SQLHelper.getDeleteSQL(getTablename(vo), new String[]{getPKColumnName(vo)}), parameter);
        }
        return executeBatches(batches);
    }

    /** 按主键取一条，没有时为null */
    public <T, ID> T retrieveByPK(Class<T> clz, ID pk, String[] selectedFields) throws DbException {
        SQLParameter parameter = new SQLParameter();
        parameter.addParam(pk);
        // An instance is created only so the subclass can report this class's key column. clz must
        // therefore be a BaseEntity with a usable constructor.
        BaseEntity vo = (BaseEntity) FastBeanHelper.initClass(clz);
        List<T> list = retrieveByClause(clz, getPKColumnName(vo) + "=?", selectedFields, parameter);
        // If the clause matches more than one row, only the first is returned.
        return list.isEmpty() ? null : list.get(0);
    }

    protected String getTypeORMColumnInfoKey(BaseEntity vo) {
        // Joins the namespace and meta-defined name directly; for example, "sales" and "Order"
        // give "salesOrder". A null namespace becomes the text "null".
        return String.valueOf(vo.getNamespace()) + vo.getMetaDefinedName();
    }

    /**
     * Groups parameter sets under their SQL text. The LinkedHashMap that callers pass in keeps
     * statements in the order they were first seen.
     */
    private static void addBatch(Map<String, List<SQLParameter>> batches, String sql, SQLParameter parameter) {
        List<SQLParameter> list = batches.get(sql);
        if (list == null) {
            list = new ArrayList<>();
            batches.put(sql, list);
        }
        list.add(parameter);
    }

    private int executeBatches(Map<String, List<SQLParameter>> batches) throws DbException {
        int count = 0;
        for (Map.Entry<String, List<SQLParameter>> entry : batches.entrySet()) {
            for (int n : getJdbcSession().executeBatchUpdate(entry.getKey(), entry.getValue())) {
                // Each distinct statement runs as its own batch, in insertion order. Negative
                // driver results, such as JDBC's SUCCESS_NO_INFO, count as 0.
                count += Math.max(n, 0);
            }
        }
        return count;
    }

    protected abstract <T> List<T> retrieveByClause(Class clz, String condition, String[] fields,
            SQLParameter parameters) throws DbException;

    /**
     * Called by both save methods before any value is read, and the returned keys are what those
     * methods return.
     */
    protected abstract <T extends BaseEntity> String[] preparePK(List<T> vos, boolean withPK);

    protected abstract <T extends BaseEntity> String[] getValidNames(Class<T> clz, Map types, String... fields);

    protected abstract String[] getUpdateValidNames(Class clz, Map types, String pkColumn, String[] fieldNames);

    protected abstract Map<String, ORMColumnInfo> findColumnInfo(Class<? extends BaseEntity> clz) throws DbException;

    protected abstract <T extends BaseEntity> Map<String, Map<String, ORMColumnInfo>> findTypeORMColumnInfo(
            List<T> entityList) throws DbException;

    protected abstract String getPkFieldName(BaseEntity baseEntity);

    protected abstract String getPKColumnName(BaseEntity baseEntity);

    protected abstract String getTablename(BaseEntity baseEntity);
}
