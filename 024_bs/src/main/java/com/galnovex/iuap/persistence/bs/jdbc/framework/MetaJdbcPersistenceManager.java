/*
 * Persists and reads metadata-described entities over JDBC, splitting each entity's columns
 * between a main table and an optional extension table that is joined on the main key. Save and
 * update methods load the entity's EntityInfo into PersistenceContext and wrap the entities
 * through MetaBeanHelper. The parent manager then writes the main table, after which these methods
 * batch the extension-row statements, refresh metaCacheRepository and pass a notice to the
 * optional DataChangeNotifier. Delete removes the main rows and then the extension rows by the
 * same key. Reads build or rewrite SQL so that extension columns come back through a left join,
 * and hand the metadata to BeanListMetaProcessor for mapping. PersistenceContext is the state
 * shared between these steps; the write methods and the reads that build their own SQL from
 * metadata clear it in a finally block.
 */
package com.galnovex.iuap.persistence.bs.jdbc.framework;

import com.galnovex.iuap.cache.SaasCacheManager;
import com.galnovex.iuap.persistence.bs.cache.respository.MetaCacheRepository;
import com.galnovex.iuap.persistence.bs.jdbc.framework.processor.BeanListMetaProcessor;
import com.galnovex.iuap.persistence.bs.jdbc.framework.processor.IBeanProcessor;
import com.galnovex.iuap.persistence.bs.jdbc.framework.type.ColumnInfo;
import com.galnovex.iuap.persistence.bs.jdbc.framework.type.EntityInfo;
import com.galnovex.iuap.persistence.bs.jdbc.framework.type.RefParam;
import com.galnovex.iuap.persistence.bs.notifier.DataChangeNotifier;
import com.galnovex.iuap.persistence.bs.notifier.OperationEnum;
import com.galnovex.iuap.persistence.bs.util.DBMetaHelper;
import com.galnovex.iuap.persistence.bs.util.MetaBeanHelper;
import com.galnovex.iuap.persistence.bs.util.MetadataDBMetaHelper;
import com.galnovex.iuap.persistence.bs.util.SQLParser;
import com.galnovex.iuap.persistence.jdbc.framework.JdbcPersistenceManager;
import com.galnovex.iuap.persistence.jdbc.framework.JdbcSession;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;
import com.galnovex.iuap.persistence.jdbc.framework.exception.DbException;
import com.galnovex.iuap.persistence.jdbc.framework.generator.IDGeneratorFactory;
import com.galnovex.iuap.persistence.jdbc.framework.orm.ORMColumnInfo;
import com.galnovex.iuap.persistence.jdbc.framework.processor.BaseProcessor;
import com.galnovex.iuap.persistence.jdbc.framework.processor.MapListProcessor;
import com.galnovex.iuap.persistence.jdbc.framework.processor.ResultSetProcessor;
import com.galnovex.iuap.persistence.jdbc.framework.type.EntityType;
import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;
import com.galnovex.iuap.persistence.jdbc.framework.util.SQLHelper;
import com.galnovex.iuap.persistence.vo.BaseEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.map.HashedMap;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * jdbc存储
 *
 */
public class MetaJdbcPersistenceManager extends JdbcPersistenceManager
        implements IMetaPersistenceManager<String> {

    private static final Logger logger = LoggerFactory
            .getLogger(MetaJdbcPersistenceManager.class);

    /**
     * Built once in the constructor from the given SaasCacheManager and metadata helper;
     * setSaasCacheManager later replaces only the saasCacheManager field, not this repository.
     */
    private MetaCacheRepository metaCacheRepository;

    private SaasCacheManager saasCacheManager;

    //通知
    private DataChangeNotifier dataChangeNotifier;

    /**
     * construct.
     *
     * @param jdbcTemplate the jdbcTemplate
     * @throws DbException exception
     */
    public MetaJdbcPersistenceManager(JdbcTemplate jdbcTemplate, DBMetaHelper dbMetaHelper, SaasCacheManager saasCacheManager) throws DbException {
        super(jdbcTemplate, dbMetaHelper);
        this.saasCacheManager = saasCacheManager;
        // dbMetaHelper must be a MetadataDBMetaHelper: this cast, and the ones throughout the
        // class, throw ClassCastException for any other DBMetaHelper.
        this.metaCacheRepository = new MetaCacheRepository(saasCacheManager, (MetadataDBMetaHelper) dbMetaHelper);
    }

    /**
     * A lookup without a field selection goes through metaCacheRepository. The cache is tried
     * first, the parent manager queries on a miss, and any entity found is written back to the
     * cache, even one that came from the cache. With a field selection the partial row is read
     * straight from the database and is not cached.
     */
    @Override
    public <T, ID> T retrieveByPK(final Class<T> clz, ID pk, String[] selectedFields)
            throws DbException {
        // BaseEntity.class carries no metadata of its own, so it is rejected here; the overload
        // that takes an EntityType handles that case.
        check(clz, null);

        if (selectedFields != null && selectedFields.length > 0) {
            //此部分查询不从缓存中取
            return super.retrieveByPK(clz, pk, selectedFields);
        } else {
            // Loads the type's EntityInfo into PersistenceContext when it is absent, so the lookup
            // by namespace plus name below finds it.
            EntityType entityType = FastBeanHelper.getMetaEntityInfo(clz);
            findColumnInfoByEntityType(entityType);

            String entityKey = getTypeORMColumnInfoKey(entityType);
            EntityInfo entityInfo = PersistenceContext.getEntityInfo(entityKey);

            // pk must be a String here; any other ID type fails this cast with ClassCastException.
            T t = (T) metaCacheRepository.getFromCache(entityInfo, (String) pk);
            t = t == null ? super.retrieveByPK(clz, pk, selectedFields) : t;
            // When both the cache and the database miss, nothing is cached and null is returned.
            if (t != null) {
                metaCacheRepository.addToCache(entityInfo, Arrays.asList((BaseEntity) t));
            }

            return t;
        }
    }

    /**
     * 组装参数用于拓展表批量sql的拼装
     *
     * @param vos
     * @param extColumnMap
     * @param originColumnNames
     * @param <T> 泛型，只能是BaseEntity
     */
    private <T extends BaseEntity> List<SQLParameter> getSqlParameters(List<T> vos, Map<String,
            ORMColumnInfo> extColumnMap, String[] originColumnNames, boolean save) {


        List<SQLParameter> parameters = new ArrayList<>();

        // Null entries are skipped, so the result can be shorter than vos and its indexes need not
        // line up with it.
        for (int i = 0; i < vos.size(); i++) {
            if (vos.get(i) == null) continue;

            // Each entity's EntityInfo must already be in PersistenceContext under its type key.
            EntityInfo entityInfo = PersistenceContext.getEntityInfo(getTypeORMColumnInfoKey(vos.get(i)));

            // getSQLParam collects the values for the listed column names using the column map.
            // The key value is appended after them, so it takes the position after all column
            // values.
            SQLParameter sqlParameter = getSQLParam(vos.get(i), originColumnNames, entityInfo.getColumnInfoMap());
            sqlParameter.addParam(FastBeanHelper.getProperty(vos.get(i), entityInfo.getPkColumn().getFieldName()));
            parameters.add(sqlParameter);
        }

        return parameters;
    }

    /**
     * Saves a list of one entity class. The class and metadata come from the first element, so vos
     * must be non-empty with a non-null first entry. The main table is written before the
     * extension rows are inserted; then the cache is filled and an ADD notice is sent.
     */
    @Override
    protected <T extends BaseEntity> void saveImmediately(List<T> vos) throws DbException {
        try {
            Class type = vos.get(0).getClass();
            // Loads EntityInfo into PersistenceContext when it is missing and returns its column
            // map.
            Map<String, ORMColumnInfo> ormColumnInfoMap = findColumnInfoByEntity(vos.get(0));
            // 添加原始属性获取缓存
            addColumnInfo(ormColumnInfoMap);

            // The wrapped list replaces vos, and it is this list that is saved, cached and passed
            // to listeners.
            vos = MetaBeanHelper.proxyEntity(vos, type, ormColumnInfoMap);
            super.saveImmediately(vos);
            if (logger.isDebugEnabled()) {
                logger.debug("Try to find ext property by clz {}", type.getName());
            }
            // save=true: every entity gets an extension-row insert, with no lookup of existing
            // rows. No optional columns means all extension columns count.
            dealExtProperty(vos, type, PersistenceContext.getExtColumnMap(), true);

            // The cache entry info is read from PersistenceContext, so this must run before
            // cleanContext in the finally block.
            metaCacheRepository.addToCache(PersistenceContext.getEntityInfo(getTypeORMColumnInfoKey(vos.get(0))), vos);
            notifyMsg(OperationEnum.ADD, vos);
        } finally {
            // Runs on success and on exception alike, so PersistenceContext is cleared even when a
            // write fails.
            PersistenceContext.cleanContext();
        }
    }

    /**
     * Saves entities that may be of different types. Column maps are grouped by type key, and the
     * extension columns are chosen per entity from its changed property names.
     */
    @Override
    protected <T extends BaseEntity> void saveOptional(List<T> vos) throws DbException {
        try {
            // 刷新主表属性获取缓存
            Map<String, Map<String, ORMColumnInfo>> typeORMColumnMap = findTypeORMColumnInfoSuper(vos);
            // Registers the per-type maps in PersistenceContext before the parent save runs.
            addTypeORMColumnInfo(typeORMColumnMap);

            vos = MetaBeanHelper.proxyEntityList(vos, typeORMColumnMap);
            super.saveOptional(vos);
            //检测和保存拓展表属性
            dealExtProperty(vos, PersistenceContext.getExtTypeColumnMap(), true);

            // Cache entries are located per entity through the whole EntityInfo map held in the
            // context.
            metaCacheRepository.addToCache(PersistenceContext.getEntityInfoMap(), vos);
            notifyMsg(OperationEnum.ADD, vos);
        } finally {
            PersistenceContext.cleanContext();
        }
    }

    /**
     * 过滤出有哪些是拓展字段
     */
    private ColumnInfo filterExtColumn(Map<String, ORMColumnInfo> columnInfoMap, String[] changedPropertyNames) {

        // With no changed names, every column passes, and the caller gets the full split into
        // origin and extension columns.
        Map<String, ORMColumnInfo> tmpMap = new HashedMap();

        if (changedPropertyNames != null && changedPropertyNames.length > 0) {
            List<String> columnSet = Arrays.asList(changedPropertyNames);

            for (Iterator<Map.Entry<String, ORMColumnInfo>> iterator = columnInfoMap.entrySet().iterator(); iterator
                    .hasNext(); ) {
                Map.Entry<String, ORMColumnInfo> entry = iterator.next();

                // Matches on the property (field) name, while the result stays keyed by column
                // name; e.g. the changed name "remark" keeps the entry whose field name is remark,
                // whatever its column key.
                if (columnSet.contains(entry.getValue().getFieldName())) {
                    tmpMap.put(entry.getKey(), entry.getValue());
                }
            }
        } else {
            tmpMap = columnInfoMap;
        }

        return classifyColumn(tmpMap);
    }

    /**
     * Turns requested field names into column keys of types. With no fields, every key except TS
     * is kept. Otherwise each name is upper-cased and kept only if types has that key; e.g. fields
     * {"name","ts","x"} over keys NAME and TS give {"NAME"}.
     */
    protected <T extends BaseEntity> String[] getValidNames(Class<T> clz,
                                                            Map types, String... fields) {
        List<String> nameList = new ArrayList<>();
        if ((fields == null) || (fields.length == 0)) {
            for (Iterator<Map.Entry<String, ORMColumnInfo>> iterator = types.entrySet()
                    .iterator(); iterator.hasNext(); ) {
                Map.Entry<String, ORMColumnInfo> entry = iterator.next();
                String columnName = entry.getKey();
                // 排除ts字段
                if (!columnName.equals("TS")) {
                    nameList.add(columnName);
                }
            }
        } else {
            for (String fieldName : fields) {
                // Upper-casing means the map keys must be upper-case column names; a lower-case
                // key never matches.
                String fieldNameTmp = fieldName.toUpperCase();
                if ((types.get(fieldNameTmp) != null)
                        // 排除ts字段
                        && (!fieldNameTmp.equals("TS"))) {
                    nameList.add(fieldNameTmp);
                }
            }
        }
        return nameList.toArray(new String[0]);
    }

    /**
     * Same as getValidNames, but it also drops pkColumn, so the key is never among the columns
     * returned. pkColumn is compared exactly and must be upper-case to match an upper-cased field.
     */
    protected String[] getUpdateValidNames(Class clz, Map types,
                                           String pkColumn, String[] fieldNames) {
        List nameList = new ArrayList();
        if ((fieldNames == null) || (fieldNames.length == 0)) {
            for (Iterator iterator = types.entrySet().iterator(); iterator
                    .hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String columnName = (String) entry.getKey();
                // 排除ts字段和主键
                if (!(columnName.equals("TS")) && (!(columnName.equals(pkColumn)))) {
                    nameList.add(columnName);
                }
            }
        } else {
            for (String fieldName : fieldNames) {
                String fieldNameTemp = fieldName.toUpperCase();
                if ((types.get(fieldNameTemp) != null)
                        // 排除ts字段和主键
                        && (!(fieldNameTemp.equals(pkColumn)))
                        && (!(fieldNameTemp.equals("TS")))) {
                    nameList.add(fieldNameTemp);
                }
            }
        }
        return ((String[]) nameList.toArray(new String[0]));
    }

    /**
     * 将extColumnMap中的键值对映射到ColumnInfo中
     *
     * @param extColumnMap
     * @return
     */
    private ColumnInfo classifyColumn(Map<String, ORMColumnInfo> extColumnMap) {
        // A column with an empty dynamic table name belongs to the main table; any other column
        // goes to the extension list.
        ColumnInfo columnInfo = new ColumnInfo();

        for (Map.Entry<String, ORMColumnInfo> entry : extColumnMap.entrySet()) {
            ORMColumnInfo ormColumnInfo = entry.getValue();
            if (StringUtils.isEmpty(ormColumnInfo.getDynamicTablename())) {
                columnInfo.getOriginList().add(ormColumnInfo);
            } else {
                columnInfo.getExtList().add(ormColumnInfo);
            }
        }
        return columnInfo;
    }

    /**
     * Updates only the changed properties, across entity types. The row count comes from the
     * main-table update. Extension rows are then updated, or inserted when the main row has none
     * yet, and each entity gets its own UPDATE notice.
     */
    @Override
    public <T extends BaseEntity> int updateOptional(List<T> list) throws DbException {
        try {
            Map<String, Map<String, ORMColumnInfo>> typeORMColumnMap = findTypeORMColumnInfoSuper(list);
            addTypeORMColumnInfo(typeORMColumnMap);

            // dealExtProperty below reads getChangedPropertyNames from these wrapped entities, so
            // the wrapped list must be the one passed on.
            list = MetaBeanHelper.proxyEntityList(list, typeORMColumnMap);
            int effectRowCount = super.updateOptional(list);

            //处理拓展表
            dealExtProperty(list, PersistenceContext.getExtTypeColumnMap(), false);

            // Uses updateCache rather than addToCache, with entries found through the context's
            // EntityInfo map.
            metaCacheRepository.updateCache(PersistenceContext.getEntityInfoMap(), list);
            notifyMsgInnerChanged(list);

            return effectRowCount;
        } finally {
            PersistenceContext.cleanContext();
        }
    }

    /**
     * Updates one entity class, with an optional list of field names. The same names, matched
     * against property names, limit which extension columns are written. Needs a non-empty list
     * whose first element is not null.
     */
    @Override
    public <T extends BaseEntity> int update(List<T> vos, String[] fieldNames) throws DbException {
        try {
            Class type = vos.get(0).getClass();
            Map<String, ORMColumnInfo> ormColumnInfoMap = findColumnInfoByEntity(vos.get(0));
            // 添加原始属性获取缓存
            addColumnInfo(ormColumnInfoMap);
            // 封装对象的修改状态
            vos = MetaBeanHelper.proxyEntity(vos, type, ormColumnInfoMap);
            int effectRowCount = super.update(vos, fieldNames);


            if (logger.isDebugEnabled()) {
                logger.debug("Try to find ext property by clz {}", type.getName());
            }
            // save=false: one query maps each key to its extension row. Rows that exist are
            // updated and missing ones inserted; entities whose main row was not found are left
            // out.
            dealExtProperty(vos, type, PersistenceContext.getExtColumnMap(), false, fieldNames);

            metaCacheRepository.updateCache(PersistenceContext.getEntityInfo(getTypeORMColumnInfoKey(vos.get(0))), vos);
            // The field names are passed to listeners, so they see which properties this call
            // targeted.
            notifyMsg(OperationEnum.UPDATE, vos, fieldNames);

            return effectRowCount;
        } finally {
            PersistenceContext.cleanContext();
        }
    }

    /**
     * Deletes main rows through the parent manager, then the extension rows keyed by the same
     * primary key values. The EntityInfo for each entity's type must already be in
     * PersistenceContext when the loop reads it.
     */
    @Override
    public <T extends BaseEntity> int delete(List<T> vos) throws DbException {

        try {
            int effectRowCount = super.delete(vos);
            //删除拓展表数据
            Map<String, List<SQLParameter>> deleteBatchMap = new HashMap<>();
            for (BaseEntity baseEntity : vos) {
                EntityInfo entityInfo = PersistenceContext.getEntityInfo(getTypeORMColumnInfoKey(baseEntity));
                String pkColumnName = entityInfo.getExtPk();
                String extTablename = entityInfo.getExtTablename();

                // Types without an extension table need no second delete.
                if (StringUtils.isNotBlank(extTablename)) {
                    Object pkValue = baseEntity.getAttribute(entityInfo.getPkColumn().getFieldName());
                    // An entity with no key value cannot match an extension row and is skipped.
                    if (pkValue == null) {
                        continue;
                    }
                    String sql = SQLHelper.getDeleteSQL(extTablename, new String[]{pkColumnName});
                    // Deletes are grouped by SQL text, so entities sharing an extension table
                    // share one batch.
                    List<SQLParameter> parameterList = deleteBatchMap.get(sql);
                    if (parameterList == null) {
                        parameterList = new ArrayList<>();
                        deleteBatchMap.put(sql, parameterList);
                    }
                    SQLParameter sqlParameter = new SQLParameter();
                    sqlParameter.addParam(pkValue);
                    parameterList.add(sqlParameter);
                }
            }

            // The map is a HashMap, so batches for different extension tables run in no fixed
            // order.
            for (Map.Entry<String, List<SQLParameter>> entry : deleteBatchMap.entrySet()) {
                getJdbcSession().executeBatchUpdate(entry.getKey(), entry.getValue());
            }

            // Cache entries for the whole list are cleared using the first entity's EntityInfo.
            metaCacheRepository.clearCache(PersistenceContext.getEntityInfo(getTypeORMColumnInfoKey(vos.get(0))), vos);
            notifyMsg(OperationEnum.DELETE, vos);

            return effectRowCount;
        } finally {
            PersistenceContext.cleanContext();
        }
    }

    /**
     * Rewrites the SQL for bean processors so that extension columns resolve, then runs it through
     * the parent manager.
     */
    @Override
    public <T> T retriveBySQL(String sql, SQLParameter parameter,
                              ResultSetProcessor processor) throws DbException {
        check(processor.getClass(), null);
        sql = parseSQL(sql, processor);
        return super.retriveBySQL(sql, parameter, processor);
    }


    /**
     * 按SQL查询，结果按元数据映射为clz类型的实体列表
     */
    public <T> List<T> retrieveByClause(Class clz, String sql, SQLParameter sqlParameter) throws DbException {
        // BeanListMetaProcessor maps the rows to clz using the metadata that parseSQL attaches to
        // it.
        return (List) retriveBySQL(sql, sqlParameter, new BeanListMetaProcessor(clz));
    }


    /**
     * Same rewrite as retriveBySQL, but the query runs on a MetadataJdbcSession that also receives
     * refParams. getJdbcSession in this class always creates that session type, so the cast holds
     * unless a subclass overrides it.
     */
    public <T> T retriveBySQL(String sql, SQLParameter parameter, ResultSetProcessor processor, List<RefParam>
            refParams) throws DbException {
        sql = parseSQL(sql, processor);
        return ((MetadataJdbcSession) getJdbcSession()).executeQuery(sql, parameter, processor, refParams);
    }

    /**
     * Passes no EntityType, so type must not be BaseEntity.class; check throws otherwise.
     */
    public <T> Page<T> queryPage(String sql, SQLParameter parameter,
                                 PageRequest pageRequest, Class type) throws DbException {
        return queryPageWithEntityType(sql, parameter, pageRequest, type, null);
    }

    /**
     * Selects rows of clz that match condition, limited to fields when they are given. buildSql
     * fills PersistenceContext, the processor reads from it, and the finally block clears it.
     */
    protected <T> List<T> retrieveByClause(Class clz, String condition,
                                           String[] fields, SQLParameter parameters) throws DbException {

        try {
            check(clz, null);
            String sql = buildSql(clz, condition, fields);
            EntityInfo entityInfo = PersistenceContext.getEntityInfo(getTypeORMColumnInfoKey(clz));
            BaseProcessor processor = new BeanListMetaProcessor(clz, entityInfo);
            return ((List) getJdbcSession().executeQuery(sql, parameters,
                    processor));
        } finally {
            PersistenceContext.cleanContext();
        }
    }


    /**
     * Loads clz metadata into PersistenceContext and builds a SELECT over the main table,
     * left-joined to the extension table when needed.
     */
    protected String buildSql(Class clz, String condition, String[] fields) throws DbException {

        if (clz.equals(BaseEntity.class)) {
            throw new IllegalArgumentException("This method not suitable for BaseEntity.class," +
                    "Try to use method with param EntityType instead!");
        }

        Map<String, ORMColumnInfo> columnInfoMap = findColumnInfoByClz(clz);
        addColumnInfo(columnInfoMap);
        // Field names pass through transPropertyNameToFieldNames with the loaded column map before
        // the SQL is built.
        fields = transPropertyNameToFieldNames(columnInfoMap, clz, fields);

        return buildSQLInner(condition, fields, PersistenceContext.getEntityInfo(getTypeORMColumnInfoKey(clz)),
                columnInfoMap);
    }

    /**
     * 解析SQL，按拓展字段完善SQL语句
     */
    private String parseSQL(String sql, ResultSetProcessor processor) throws DbException {


        // Only bean processors carry a target type; any other processor gets the SQL back
        // unchanged.
        if (processor instanceof IBeanProcessor) {
            IBeanProcessor beanProcessor = (IBeanProcessor) processor;
            Class type = beanProcessor.getType();

            if (type.equals(BaseEntity.class) && beanProcessor.getEntityType() == null) {
                throw new IllegalArgumentException("This method not suitable for BaseEntity.class," +
                        "Try to use method with param EntityType instead!");
            }

            // BaseEntity.class is resolved by its EntityType; any other class is resolved by the
            // class itself, with an empty second argument.
            EntityInfo entityInfo = type.equals(BaseEntity.class) ? ((MetadataDBMetaHelper) dbMetaHelper)
                    .queryColumnInfo(beanProcessor.getEntityType()) :
                    ((MetadataDBMetaHelper) dbMetaHelper).queryColumnInfo(type, "");

            Map<String, ORMColumnInfo> extColumnMap = new HashMap<>();
            // Collects only the columns flagged as extension columns, keyed as in the EntityInfo
            // column map.
            for (Iterator<Map.Entry<String, ORMColumnInfo>> iterator = entityInfo.getColumnInfoMap().entrySet()
                    .iterator(); iterator.hasNext(); ) {
                Map.Entry<String, ORMColumnInfo> entry = iterator.next();
                if (entry.getValue().isExtColumn()) {
                    extColumnMap.put(entry.getKey(), entry.getValue());
                }
            }
            // Set before the early return, so the processor gets metadata even when the SQL needs
            // no rewrite.
            beanProcessor.setEntityInfo(entityInfo);
            if (extColumnMap == null || extColumnMap.isEmpty()) {
                return sql;
            }
            ColumnInfo columnInfo = classifyColumn(extColumnMap);

            // SQLParser rewrites the query with the extension columns and the database type from
            // dbMetaHelper.
            return SQLParser.parseSQL(sql, type, entityInfo, columnInfo, dbMetaHelper.getDBType());
        }
        return sql;
    }


    /**
     * Writes extension columns for a list of one class. optionalColumns selects which extension
     * columns count, by property name; empty means all of them. On save every entity is inserted.
     * On update, the current extension ids are read once for the whole list, and each entity is
     * routed to an insert batch or an update batch.
     */
    private <T extends BaseEntity> void dealExtProperty(List<T> vos, Class type, Map<String,
            ORMColumnInfo> extColumnMap, boolean save, String... optionalColumns) throws DbException {
        ColumnInfo columnInfo = filterExtColumn(extColumnMap, optionalColumns);

        //过滤拓展字段
        if (CollectionUtils.isNotEmpty(columnInfo.getExtList())) {
            // The first entity's EntityInfo is used for all of them, so vos must hold a single
            // type.
            EntityInfo entityInfo = PersistenceContext.getEntityInfo(getTypeORMColumnInfoKey(vos.get(0)));

            String tablename = entityInfo.getExtTablename();

            ORMColumnInfo pkColumnInfo = entityInfo.getPkColumn();
            String extTablePk = entityInfo.getExtPk();
            String pkname = pkColumnInfo.getColumnName();


            //如果需要保存，则不查出ID检测依赖
            List<T> saveList = new ArrayList<>();
            List<T> updateList = new ArrayList<>();

            if (!extColumnMap.isEmpty()) {
                // E.g. keys A, B and C with the mapping {A: x, B: null}: A is updated, B is
                // inserted, and C, which has no main row, is skipped.
                if (!save) {
                    //查询出这些主表ID对应的id
                    Map<String, String> extMapping = getExtIdMapping(vos, tablename, pkname, pkColumnInfo.getFieldName(), extTablePk);

                    for (T baseEntity : vos) {
                        // Key values are cast to String, so a non-String key fails here.
                        String pkValue = (String) FastBeanHelper.getProperty(baseEntity, pkColumnInfo.getFieldName());
                        if (extMapping.containsKey(pkValue)) {
                            if (extMapping.get(pkValue) != null) {
                                updateList.add(baseEntity);
                            } else {
                                saveList.add(baseEntity);
                            }
                        }
                    }
                } else {
                    //需要加入的直接全部加入
                    saveList = vos;
                }
            }

            //执行实际操作
            if (CollectionUtils.isNotEmpty(saveList)) {
                // Inserts reclassify the full extColumnMap, so a new row gets every extension
                // column, not just the filtered ones.
                columnInfo = classifyColumn(extColumnMap);
                String[] extColumnNames = columnInfo.getExtColumnNames(extTablePk);
                String insertSQL = SQLHelper.getInsertSQL(tablename, extColumnNames);
                List<SQLParameter> parameters = getSqlParameters(saveList, PersistenceContext.getEntityInfo
                                (getTypeORMColumnInfoKey(vos.get(0))).getColumnInfoMap(),
                        extColumnNames, true);
                if (logger.isDebugEnabled()) {
                    logger.debug("Try to batch insert ext table by sql {},and parameter are {}", insertSQL,
                            parameters);
                }
                // One batched statement covers all the inserts.
                getJdbcSession().executeBatchUpdate(insertSQL, parameters);
            }
            if (CollectionUtils.isNotEmpty(updateList)) {
                // Updates use the filtered columns from the start of the method, with the
                // extension key as the WHERE column; each parameter set ends with the entity's key
                // value.
                String[] extColumnNames = columnInfo.getExtColumnNames(null);
                String updateSQL = SQLHelper.getUpdateSQL(tablename, extColumnNames, extTablePk);
                List<SQLParameter> parameters = getSqlParameters(updateList, PersistenceContext.getEntityInfo
                                (getTypeORMColumnInfoKey(vos.get(0))).getColumnInfoMap(),
                        extColumnNames, false);
                if (logger.isDebugEnabled()) {
                    logger.debug("Try to batch update ext table by sql {},and parameter are {}", updateSQL,
                            parameters);
                }
                getJdbcSession().executeBatchUpdate(updateSQL, parameters);
            }

        }
    }


    /**
     * 查询指定vos的外表id映射
     *
     * @param vos
     * @return
     */
    private <T extends BaseEntity> Map<String, String> getExtIdMapping(List<T> vos, String tablename, String pkname,
                                                                       String pkFieldName, String extTablePk) throws DbException {
        // Maps each main-table key to its extension id, or to null when the left join finds no
        // extension row. Keys absent from the main table get no entry. Needs a non-empty list,
        // since the main table comes from the first entity.
        Map<String, String> pkMapping = new HashMap<>();

        EntityInfo entityInfo = PersistenceContext.getEntityInfo(getTypeORMColumnInfoKey(vos.get(0)));
        //主表名
        String mainTable = entityInfo.getTableName();

        StringBuilder builder = new StringBuilder();
        // E.g. main table M with key ID, extension table E with key MID and two entities: select
        // t1.MID ext_id,t.ID main_id from M t left join E t1 on t.ID=t1.MID where, followed by
        // SQLHelper.createInPart for 2 values on t.ID.
        builder.append("select t1.").append(extTablePk).append(" ext_id").append(",t.").append(pkname)
                .append(" main_id")
                .append(" from ").append(mainTable).append(" t").append(" left join ").append(tablename).append(" t1")
                .append(" on t.")
                .append(pkname).append("=t1.").append(extTablePk)
                .append(" where ")
                .append(SQLHelper.createInPart(vos.size(), new StringBuilder("t.").append(pkname).toString()));

        String sql = builder.toString();
        SQLParameter sqlParameter = new SQLParameter();
        // Parameters follow list order, one per entity, matching the count given to createInPart.
        for (BaseEntity baseEntity : vos) {
            sqlParameter.addParam(FastBeanHelper.getProperty(baseEntity, pkFieldName));
        }

        List<Map<String, String>> mapList = (List<Map<String, String>>) getJdbcSession().executeQuery(sql,
                sqlParameter, new MapListProcessor());
        // A repeated key keeps the last extension id read.
        for (Map<String, String> map : mapList) {
            pkMapping.put(map.get("main_id"), map.get("ext_id"));
        }
        return pkMapping;
    }

    /**
     * Per-entity variant for mixed types: each entity's extension columns come from its own
     * changed property names. Updates run one existence query per entity. Statements with equal
     * SQL text are batched together and run after the loop.
     */
    private <T extends BaseEntity> void dealExtProperty(List<T> vos, Map<String, Map<String,
            ORMColumnInfo>> columnInfoMap, boolean save) throws DbException {
        Map<String, List<SQLParameter>> batchMap = new HashMap<>();
        if (logger.isDebugEnabled()) {
            logger.debug("Try to find ext property optional");
        }
        for (BaseEntity entity : vos) {
            if (entity == null) continue;

            String typeKey = getTypeORMColumnInfoKey(entity);
            ColumnInfo columnInfo = null;
            // A type missing from columnInfoMap leaves columnInfo null, and the entity is skipped
            // below.
            Map<String, ORMColumnInfo> ormColumnInfoMap = columnInfoMap.get(typeKey);
            // The filtered column set is computed for each entity from its own changed
            // properties.
            if (ormColumnInfoMap != null) {
                columnInfo = filterExtColumn(ormColumnInfoMap, entity.getChangedPropertyNames());
            }

            // Entities that changed no extension column need no extension statement.
            if (columnInfo == null || CollectionUtils.isEmpty(columnInfo.getExtList())) continue;

            //拓展表名和主键
            EntityInfo entityInfo = PersistenceContext.getEntityInfo(getTypeORMColumnInfoKey(entity));
            String tablename = entityInfo.getExtTablename();
            ORMColumnInfo pkColumnInfo = PersistenceContext.getEntityInfo(getTypeORMColumnInfoKey(entity))
                    .getPkColumn();
            String extTablePk = entityInfo.getExtPk();
            String pkColumnName = pkColumnInfo.getColumnName();
            String pkFieldName = pkColumnInfo.getFieldName();

            // Set only on the update path; on save, the insert reads the key from the entity
            // directly.
            String pkvalue = null;
            if (logger.isDebugEnabled()) {
                logger.debug("Try to add ext table property {}", columnInfo.getExtList());
            }


            //查询主表指定主键在拓展表中是否已有数据
            boolean saveEntity = save;
            if (!save) {
                pkvalue = (String) FastBeanHelper.getProperty(entity, pkFieldName);

                Map<String, String> extMapping = getExtIdMapping(Arrays.asList(entity), tablename, pkColumnName,
                        pkFieldName, extTablePk);

                // Inserts only when the main row exists but has no extension row. When the main
                // row is missing, the entity falls to the update branch.
                saveEntity = extMapping.containsKey(pkvalue) && (extMapping.get(pkvalue) == null);

            }

            if (saveEntity) {
                // The same column set gives the same SQL text, so such entities share one batch
                // entry.
                String[] extColumnNames = columnInfo.getExtColumnNames(extTablePk);

                String insertSQL = SQLHelper.getInsertSQL(tablename, extColumnNames);
                List<SQLParameter> parameterList = batchMap.get(insertSQL);

                if (parameterList == null) {
                    parameterList = new ArrayList<>();
                    batchMap.put(insertSQL, parameterList);
                }

                SQLParameter sqlParameter = getSQLParam(entity, extColumnNames, PersistenceContext.getEntityInfo
                        (getTypeORMColumnInfoKey(entity)).getColumnInfoMap());
                // The key value is appended last, after the extension column values.
                sqlParameter.addParam(FastBeanHelper.getProperty(entity, pkFieldName));

                parameterList.add(sqlParameter);
                if (logger.isDebugEnabled()) {
                    logger.debug("add to batch insert ext table by sql {},and parameter are {}", insertSQL,
                            parameterList);
                }
            } else {
                String[] extColumnNames = columnInfo.getExtColumnNames(null);

                String updateSQL = SQLHelper.getUpdateSQL(tablename, extColumnNames, extTablePk);
                List<SQLParameter> parameterList = batchMap.get(updateSQL);
                if (parameterList == null) {
                    parameterList = new ArrayList<>();
                    batchMap.put(updateSQL, parameterList);
                }

                SQLParameter sqlParameter = getSQLParam(entity, extColumnNames, PersistenceContext.getEntityInfo
                        (getTypeORMColumnInfoKey(entity)).getColumnInfoMap());
                // pkvalue binds the WHERE on the extension key.
                sqlParameter.addParam(pkvalue);

                parameterList.add(sqlParameter);
                if (logger.isDebugEnabled()) {
                    logger.debug("add to batch update ext table by sql {},and parameter are {}", updateSQL,
                            parameterList);
                }
            }


        }

        // Batches run in HashMap order, not in entity order.
        for (Map.Entry<String, List<SQLParameter>> entry : batchMap.entrySet()) {
            String sql = entry.getKey();
            List<SQLParameter> sqlParameterList = entry.getValue();

            getJdbcSession().executeBatchUpdate(sql, sqlParameterList);
        }
    }

    /**
     * Stores the per-type column maps in PersistenceContext for the rest of the call.
     */
    protected void addTypeORMColumnInfo(Map<String, Map<String, ORMColumnInfo>> typeORMColumnMap) {
        PersistenceContext.addTypeORMColumnInfo(typeORMColumnMap);
    }

    /**
     * 加入缓存
     *
     * @param ormColumnInfoMap
     */
    protected void addColumnInfo(Map<String, ORMColumnInfo> ormColumnInfoMap) {
        PersistenceContext.addColumnCache(ormColumnInfoMap);
    }

    /**
     * 获取上下文中按类型分组的原始属性列
     *
     * @param entityList
     * @return
     * @throws DbException
     */
    protected <T extends BaseEntity> Map<String, Map<String, ORMColumnInfo>> findTypeORMColumnInfo(List<T> entityList) throws DbException {
        // Answered from PersistenceContext alone; entityList does not change the result.
        return PersistenceContext.getOriginTypeColumnMap();
    }

    /**
     * 获取上下文中的原始属性列
     *
     * @param clz
     * @return
     * @throws DbException
     */
    protected Map<String, ORMColumnInfo> findColumnInfo(Class<? extends BaseEntity> clz) throws DbException {
        // Answered from PersistenceContext alone; clz does not change the result.
        return PersistenceContext.getOriginColumnMap();
    }

    /**
     * 查询Type对应的属性，没有则查询数据库。
     *
     * @param entityList
     * @return
     * @throws DbException
     */
    private <T extends BaseEntity> Map<String, Map<String, ORMColumnInfo>> findTypeORMColumnInfoSuper(List<T>
                                                                                                              entityList) throws DbException {
        // Keyed by type key, so entities of the same type map to one entry.
        Map<String, Map<String, ORMColumnInfo>> entityTypeCache = new HashMap<>();

        for (BaseEntity entity : entityList) {
            if (entity == null) continue;

            String typeKey = getTypeORMColumnInfoKey(entity);

            EntityInfo entityInfo = PersistenceContext.getEntityInfo(typeKey);

            Map<String, ORMColumnInfo> types = entityInfo == null ? null : entityInfo.getColumnInfoMap();

            // Falls back to a metadata load when the context holds no entry or an empty column
            // map; that load also registers the EntityInfo in the context.
            if (types == null || types.isEmpty()) {
                types = findColumnInfoByEntity(entity);
            }

            entityTypeCache.put(typeKey, types);
        }

        return entityTypeCache;
    }

    /**
     * 通过实体对象查询metadata tables.一定需要调用addEntityInfo把查出来的EntityInfo加入缓存
     *
     * @param baseEntity
     * @return
     * @throws DbException
     */
    private Map<String, ORMColumnInfo> findColumnInfoByEntity(
            BaseEntity baseEntity) throws DbException {
        // Looks in the context first, then queries metadata; either way the EntityInfo is stored
        // back under the same key.
        String typeKey = getTypeORMColumnInfoKey(baseEntity);
        EntityInfo entityInfo = PersistenceContext.getEntityInfo(typeKey);

        entityInfo = entityInfo == null ? ((MetadataDBMetaHelper) dbMetaHelper).queryColumnInfo(baseEntity, "")
                : entityInfo;

        PersistenceContext.addEntityInfo(getTypeORMColumnInfoKey(baseEntity), entityInfo);
        return entityInfo.getColumnInfoMap();
    }

    /**
     * 通过实体类查询metadata tables.一定需要调用addEntityInfo把查出来的EntityInfo加入缓存
     *
     * @param clz
     * @return
     * @throws DbException
     */
    private Map<String, ORMColumnInfo> findColumnInfoByClz(
            Class<? extends BaseEntity> clz) throws DbException {
        // Same as findColumnInfoByEntity, keyed from the class's meta entity info.
        String typeKey = getTypeORMColumnInfoKey(clz);
        EntityInfo entityInfo = PersistenceContext.getEntityInfo(typeKey);

        entityInfo = entityInfo == null ? ((MetadataDBMetaHelper) dbMetaHelper).queryColumnInfo(clz, "") :
                entityInfo;

        PersistenceContext.addEntityInfo(getTypeORMColumnInfoKey(clz), entityInfo);
        return entityInfo.getColumnInfoMap();
    }

    /**
     * The same lookup-then-load for an explicit EntityType, used when the Java class is
     * BaseEntity.
     */
    private Map<String, ORMColumnInfo> findColumnInfoByEntityType(EntityType entityType) throws
            DbException {
        String typeKey = getTypeORMColumnInfoKey(entityType);
        EntityInfo entityInfo = PersistenceContext.getEntityInfo(typeKey);

        entityInfo = entityInfo == null ? ((MetadataDBMetaHelper) dbMetaHelper).queryColumnInfo(entityType) :
                entityInfo;

        PersistenceContext.addEntityInfo(getTypeORMColumnInfoKey(entityType), entityInfo);
        return entityInfo.getColumnInfoMap();
    }


    /**
     * The key is the namespace followed directly by the name; e.g. namespace "crm" and name
     * "Order" give "crmOrder", and a null namespace gives "null" as the prefix.
     */
    private String getTypeORMColumnInfoKey(EntityType entityType) {
        return new StringBuilder(String.valueOf(entityType.getNamespace())).append(entityType.getName()).toString();
    }

    /**
     * Reads the EntityType from the class through FastBeanHelper and builds the same key.
     */
    private String getTypeORMColumnInfoKey(Class<? extends BaseEntity> clz) {
        EntityType entityType = FastBeanHelper.getMetaEntityInfo(clz);
        return new StringBuilder(String.valueOf(entityType.getNamespace())).append(entityType.getName()).toString();
    }

    /**
     * findEntityInfo loads the metadata when it is absent, so these getters work outside a write
     * call; failures surface as IllegalArgumentException.
     */
    protected String getPkFieldName(BaseEntity baseEntity) {
        EntityInfo entityInfo = findEntityInfo(baseEntity);
        return entityInfo.getPkColumn().getFieldName();
    }

    protected String getPKColumnName(BaseEntity baseEntity) {
        EntityInfo entityInfo = findEntityInfo(baseEntity);
        return entityInfo.getPkColumn().getColumnName();
    }

    protected String getTablename(BaseEntity baseEntity) {
        EntityInfo entityInfo = findEntityInfo(baseEntity);
        return entityInfo.getTableName();
    }

    /**
     * Finds the property on child that refers to parent. The context is tried first; on a miss,
     * all FK mappings for parent are loaded and the lookup is repeated. If there is still nothing,
     * it throws IllegalArgumentException.
     */
    protected String getFKFieldName(BaseEntity parent, BaseEntity child) {
        try {
            ORMColumnInfo ormColumnInfo = PersistenceContext.getFKColumn(parent.getNamespace(),
                    parent.getMetaDefinedName(), child.getMetaDefinedName());

            if (ormColumnInfo == null) {
                findFKMapping(parent);

                ormColumnInfo = PersistenceContext.getFKColumn(parent.getNamespace(), parent.getMetaDefinedName(),
                        child.getMetaDefinedName());
            }

            if (ormColumnInfo == null) {
                throw new IllegalArgumentException(new StringBuilder("Not found fk by parent :[namespace=")
                        .append(parent.getNamespace()).append(",name=").append(parent.getMetaDefinedName())
                        .append("] and child name=").append(child.getMetaDefinedName()).toString());
            }

            return ormColumnInfo.getFieldName();
        } catch (DbException e) {
            // Database errors clear the context and are rethrown unchecked, with the cause
            // attached.
            PersistenceContext.cleanContext();
            throw new IllegalArgumentException(new StringBuilder("Not found fk by parent :[namespace=")
                    .append(parent.getNamespace()).append(",name=").append(parent.getMetaDefinedName())
                    .append("] and child name=").append(child.getMetaDefinedName()).toString(), e);
        }
    }

    /**
     * Loads the FK columns for parent and adds them to PersistenceContext.
     */
    private void findFKMapping(BaseEntity parent) throws DbException {
        Map<String, Map<String, ORMColumnInfo>> fkMap = ((MetadataDBMetaHelper) dbMetaHelper).findFKColumn(parent);
        PersistenceContext.addFKMaping(fkMap);
    }

    /**
     * Looks in the context and loads metadata on a miss; findColumnInfoByEntity registers the
     * EntityInfo, so the second lookup finds it.
     */
    private EntityInfo findEntityInfo(BaseEntity baseEntity) {
        try {
            String key = getTypeORMColumnInfoKey(baseEntity);
            EntityInfo entityInfo = PersistenceContext.getEntityInfo(key);

            if (entityInfo == null) {
                findColumnInfoByEntity(baseEntity);
                entityInfo = PersistenceContext.getEntityInfo(key);
            }
            return entityInfo;
        } catch (DbException e) {
            // The DbException is logged here; the IllegalArgumentException thrown next carries
            // only the message.
            logger.error(new StringBuilder("Fail to load meta entity info by namespace ").append(baseEntity.getNamespace())
                    .append(" and name ").append(baseEntity.getMetaDefinedName()).toString(), e);
            PersistenceContext.cleanContext();
            throw new IllegalArgumentException(new StringBuilder(
                    "Fail to load meta entity info by namespace ").append(baseEntity.getNamespace()).append(" and name ").append(baseEntity.getMetaDefinedName()).toString());
        }
    }

    /**
     * Key lookup that works for BaseEntity.class when an EntityType is given. With no EntityType
     * it delegates to the plain retrieveByPK. Otherwise the cache is tried first, and a miss
     * queries by the key column through the EntityType path. The context is cleared on exit.
     */
    public <T> T retrieveByPK(Class<T> className, String pk, String[] selectedFields, EntityType entityType)
            throws DbException {

        try {
            if (entityType == null) {
                return retrieveByPK(className, pk, selectedFields);
            } else {
                // A null key is refused here, before any metadata is loaded.
                if (pk == null) {
                    throw new IllegalArgumentException("pk is null");
                } else {
                    SQLParameter param = new SQLParameter();
                    param.addParam(pk);
                    findColumnInfoByEntityType(entityType);
                    String entityKey = getTypeORMColumnInfoKey(entityType);
                    String pkColumnName = PersistenceContext.getEntityInfo(entityKey).getPkColumn().getColumnName();
                    // Taken before retrieveByClause runs, because that call clears
                    // PersistenceContext in its finally block; the local reference stays usable
                    // for addToCache below.
                    EntityInfo entityInfo = PersistenceContext.getEntityInfo(entityKey);
                    BaseEntity result = metaCacheRepository.getFromCache(entityInfo, pk);

                    // On a miss, the condition "ID=?" (for key column ID) is rewritten by
                    // buildSQLInner to " t.ID=?" against the aliased main table.
                    if (result == null) {
                        List<T> results = retrieveByClause(
                                className, new StringBuilder(String.valueOf(pkColumnName)).append("=?").toString(),
                                selectedFields, param, entityType);
                        // Only the first row is used. Without a field selection the cache is
                        // written even when nothing was found, with a null result.
                        if (results.size() >= 1) {
                            result = (BaseEntity) results.get(0);
                        }
                        if (selectedFields == null || selectedFields.length == 0) {
                            metaCacheRepository.addToCache(entityInfo, result, pk);
                        }
                    }
                    return (T) result;
                }
            }

        } finally {
            PersistenceContext.cleanContext();
        }
    }


    /**
     * Builds the SQL from the EntityType's metadata and maps the rows to clz; the context is
     * cleared on exit.
     */
    private <T> List<T> retrieveByClause(Class clz, String condition, String[] selectFields, SQLParameter
            parameters, EntityType entityType) throws DbException {

        try {
            String sql = buildSql(entityType, condition, selectFields);

            // Runs after buildSql, which loads the EntityInfo entry when it is missing.
            BaseProcessor processor = new BeanListMetaProcessor(clz, PersistenceContext.getEntityInfo
                    (getTypeORMColumnInfoKey(entityType)));
            return ((List) getJdbcSession().executeQuery(sql, parameters,
                    processor));
        } finally {
            PersistenceContext.cleanContext();
        }
    }

    /**
     * Unlike buildSql for a class, this accepts BaseEntity types, because the EntityType names the
     * metadata.
     */
    private String buildSql(EntityType entityType, String condition, String[] fields) throws DbException {

        EntityInfo entityInfo = PersistenceContext.getEntityInfo(getTypeORMColumnInfoKey(entityType));

        if (entityInfo == null) {
            findColumnInfoByEntityType(entityType);
            entityInfo = PersistenceContext.getEntityInfo(getTypeORMColumnInfoKey(entityType));
        }

        Map<String, ORMColumnInfo> columnInfoMap = entityInfo.getColumnInfoMap();

        // buildSQLInner reads column maps back from PersistenceContext, so this registration comes
        // first.
        addColumnInfo(columnInfoMap);


        return buildSQLInner(condition, fields, entityInfo,
                columnInfoMap);
    }

    /**
     * Builds SELECT ... FROM table t, with an optional left join of the extension table t1 on
     * t.pk=t1.extPk, then either WHERE condition or an ORDER clause; the main table's alias is t
     * and the extension table's alias is t1.
     */
    private String buildSQLInner(String condition, String[] fields, EntityInfo entityInfo, Map<String, ORMColumnInfo>
            columnInfoMap) {

        //主表名
        String tableName = entityInfo.getTableName();
        //主表主键名
        String pkName = entityInfo.getPkColumn().getColumnName();
        //拓展表表名
        String extTablename = entityInfo.getExtTablename();
        //拓展表关联主表的主键名
        String extTablePk = entityInfo.getExtPk();
        boolean hasPKField = false;

        StringBuffer buffer = new StringBuffer();

        // This split is used only in the no-fields branch, to list the extension columns.
        ColumnInfo columnInfo = classifyColumn(columnInfoMap);

        if (fields != null) {
            Map<String, ORMColumnInfo> types = PersistenceContext.getOriginColumnMap();
            // Field names are kept only if present among the origin columns, and separately among
            // the extension columns; a name found in neither is dropped.
            String[] columns = getValidNames(null, types, fields);

            Map<String, ORMColumnInfo> extTableColumnMap = PersistenceContext.getExtColumnMap();
            String[] extColumns = getValidNames(null, extTableColumnMap, fields);

            buffer.append("SELECT ");
            // The join is added only when a requested field is an extension column.
            boolean isExt = extColumns != null && extColumns.length > 0;

            if (isExt) {
                for (int i = 0; i < extColumns.length; i++) {
                    // Extension columns are emitted unqualified, and the key is left out here, so
                    // the key comes from the main table.
                    if (extColumns[i] != null && !pkName.equals(extColumns[i])) {
                        buffer.append(extColumns[i]).append(",");
                    }
                }
            }

            for (int i = 0; i < columns.length; i++) {
                if (columns[i] != null) {
                    buffer.append(columns[i]).append(",");
                    if (columns[i].equalsIgnoreCase(pkName)) {
                        hasPKField = true;
                    }
                }
            }
            // The key is always selected; e.g. fields {"name"} on key ID give SELECT NAME,t.ID
            // FROM T t.
            if (!hasPKField) {
                buffer.append("t.").append(pkName).append(",");
            }
            // Removes the trailing comma left by the loops.
            buffer.deleteCharAt(buffer.length() - 1);
            buffer.append(" FROM ").append(tableName).append(" t");

            if (isExt) {
                buffer.append(" left join ").append(extTablename).append(" t1 on ")
                        .append("t.").append(pkName).append("=").append("t1.").append(extTablePk);
            }
        } else {
            // Without an extension table, every main column is selected and there is no join.
            if (StringUtils.isEmpty(extTablename)) {
                buffer.append("SELECT * FROM ").append(tableName).append(" t");
            } else {
                buffer.append("SELECT t.*,");

                // E.g. table T with key ID, extension table TE with key MID and columns C1 and C2:
                // SELECT t.*,t1.C1,t1.C2 from T t left join TE t1 on t.ID=t1.MID.
                String[] columnNames = columnInfo.getExtColumnNames(null);
                if (columnNames != null) {
                    for (String columnName : columnNames) {
                        if (!pkName.equals(columnName)) {
                            buffer.append("t1.").append(columnName).append(",");
                        }
                    }
                }

                // Drops the last comma, which is the one after t.* when no extension column names
                // are listed.
                buffer.deleteCharAt(buffer.length() - 1);
                buffer.append(" from ").append(tableName).append(" t left join ").append(extTablename).append(" t1 " +
                        "on ").append("t.").append(pkName).append("=").append("t1.").append(extTablePk);
            }

        }


        if (condition != null && condition.length() != 0) {

            // Qualifies the key with the main alias: "ID = ?" becomes " t.ID=?". ID matches only
            // as a whole word followed by optional spaces and an equals sign.
            if (condition.contains(pkName)) {
                condition = condition.replaceAll(new StringBuilder("\\s*\\b").append(pkName).append("\\s*=").toString(),
                        new StringBuilder(" t.").append(pkName).append("=").toString());
            }
            // A condition that starts with ORDER (in any case, after trimming) is an ordering
            // clause and goes in without WHERE.
            if (condition.toUpperCase().trim().startsWith("ORDER ")) {
                buffer.append(" ").append(condition);
            } else {
                buffer.append(" WHERE ").append(condition);
            }
        }
        return buffer.toString();
    }

    /**
     * Runs caller SQL for entities of the given EntityType; parseSQL adds the extension columns
     * and attaches metadata to the processor.
     */
    public <T> List<T> retrieveByClauseWithEntityType(Class<? extends BaseEntity> clz, String sql, SQLParameter
            parameter, EntityType entityType) throws DbException {
        BeanListMetaProcessor metaProcessor = new BeanListMetaProcessor(clz, entityType);
        sql = parseSQL(sql, metaProcessor);
        return (List) getJdbcSession().executeQuery(sql, parameter, metaProcessor);
    }

    public <T> List<T> retrieveAllWithEntityType(Class<T> className, EntityType entityType)
            throws DbException {
        // A null condition and null fields give a SELECT of all main columns plus the extension
        // columns, with no WHERE.
        return retrieveByClause(className, null, null, null, entityType);
    }

    /**
     * Counts first and returns an empty page, without a second query, when the count is zero;
     * otherwise it adds ordering and a limit for the requested page.
     */
    public <T extends BaseEntity> Page<T> queryPageWithEntityType(String sql, SQLParameter parameter,
                                                                  PageRequest pageRequest,
                                                                  Class<T> type, EntityType entityType) throws
            DbException {
        check(type, entityType);

        //解析SQL
        BeanListMetaProcessor processor = new BeanListMetaProcessor(type, entityType);
        sql = parseSQL(sql, processor);
        // The count runs on the rewritten SQL, so it covers the same rows as the page query.
        long num = queryCount(sql, parameter);
        if (num == 0) {
            return new PageImpl(new ArrayList(), pageRequest, num);
        }

        sql = appendOrder(sql, pageRequest);
        // limitSqlBuilder wraps the ordered SQL using the page number and page size from
        // pageRequest.
        String pageSQL = limitSqlBuilder.build(sql, pageRequest.getPageNumber(), pageRequest.getPageSize());
        if (logger.isDebugEnabled()) {
            logger.debug("query page sql is {}", pageSQL);
        }

        List<T> resultList = (List) getJdbcSession().executeQuery(pageSQL, parameter,
                processor);


        // The total is the earlier count, so the page reports all matching rows, not just this
        // page.
        return new PageImpl(resultList, pageRequest, num);
    }

    /**
     * 为实体准备主键，withPK为true时保留已有主键，只为缺少主键的实体生成
     *
     * @param vos
     * @param withPK
     * @return
     */
    protected <T extends BaseEntity> String[] preparePK(List<T> vos,
                                                        boolean withPK) {
        // Keeps keys that are already set and generates only for null or blank ones. E.g. three
        // entities with keys "a", "" and "c": idx gets [1] and length is 1. One key is generated
        // and written to entity 1 and to pks[1], giving {"a", new key, "c"}.
        if (withPK) {
            String[] pks = new String[vos.size()];
            int[] idx = new int[vos.size()];
            int length = 0;
            for (int i = 0; i < vos.size(); i++) {
                if (vos.get(i) != null) {
                    String pkFieldName = getPkFieldName(vos.get(i));
                    String thePK = (String) vos.get(i).getAttribute(pkFieldName);
                    // A key made only of whitespace counts as missing.
                    if ((thePK == null) || (thePK.trim().length() == 0)) {
                        idx[(length++)] = i;
                    } else
                        pks[i] = thePK;
                }
            }
            // idx holds the positions that need keys, in list order, so npks[i] belongs to
            // vos.get(idx[i]).
            if (length > 0) {
                String[] npks = new IDGeneratorFactory().generate(vos, idx);
                for (int i = 0; i < length; i++) {
                    String pkFieldName = getPkFieldName(vos.get(idx[i]));
                    vos.get(idx[i]).setAttribute(pkFieldName, npks[i]);
                    pks[idx[i]] = npks[i];
                }
            }
            return pks;
        }

        // Without withPK, every non-null entity gets a new key that overwrites any existing one;
        // null entries get null in the result.
        String[] pks = new IDGeneratorFactory().generate(vos);
        for (int i = 0; i < vos.size(); i++) {
            if (vos.get(i) != null) {
                String pkFieldName = getPkFieldName(vos.get(i));
                vos.get(i).setAttribute(pkFieldName, pks[i]);
            } else {
                pks[i] = null;
            }
        }

        return pks;
    }

    /**
     * BaseEntity.class alone gives no metadata to look up, so an EntityType is required with it.
     */
    private void check(Class type, EntityType entityType) {
        if (BaseEntity.class.equals(type) && entityType == null) {
            throw new IllegalArgumentException("Parameter EntityType may not set,try to use method with " +
                    "EntityType when query by type BaseEntity.class");
        }
    }

    /**
     * Sends one notice per entity, each with that entity's own changed property names.
     */
    private <T extends BaseEntity> void notifyMsgInnerChanged(List<T> list) {
        for (T t : list) {
            notifyMsg(OperationEnum.UPDATE, Arrays.asList(t), t.getChangedPropertyNames());
        }
    }


    /**
     * Does nothing when no notifier was set through setDataChangeNotifier.
     */
    private <T extends BaseEntity> void notifyMsg(OperationEnum operationEnum, List<T> entityList, String... fields) {
        if (dataChangeNotifier != null) {
            dataChangeNotifier.onDataChange(operationEnum, entityList, fields);
        }
    }


    /**
     * Sessions of this manager resolve references on read (see retriveBySQL with RefParams).
     */
    @Override
    protected JdbcSession getJdbcSession() {
        // Builds a new session object on each call, over the shared jdbcTemplate and metadata
        // helper.
        return new MetadataJdbcSession(jdbcTemplate, (MetadataDBMetaHelper) dbMetaHelper);
    }

    public SaasCacheManager getSaasCacheManager() {
        return saasCacheManager;
    }

    public void setSaasCacheManager(SaasCacheManager saasCacheManager) {
        this.saasCacheManager = saasCacheManager;
    }


    public DataChangeNotifier getDataChangeNotifier() {
        return dataChangeNotifier;
    }

    public void setDataChangeNotifier(DataChangeNotifier dataChangeNotifier) {
        this.dataChangeNotifier = dataChangeNotifier;
    }
}
