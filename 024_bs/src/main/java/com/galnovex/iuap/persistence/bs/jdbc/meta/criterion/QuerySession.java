/*
 * Collects one criteria query and runs it: a root entity type, dotted select paths, condition and
 * order criteria, a distinct flag, optional user data and batch parameter rows. Each of list,
 * listRowSet and listSet passes the session to QueryTreeBuilderFactory.createTreeBuilderForCommon.
 * It then reads the SQL text, the bound SQLParameter and the integer-keyed alias-to-path map from
 * the builder's QuerySQLGenerator, and hands them to CriteriaSQLExectuor. The three methods differ
 * only in which executor method they call and the result shape it returns. The path and criterion
 * lists are returned live, so they must be filled before one of the query methods is called.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion;

import com.galnovex.iuap.persistence.bs.dao.DAOException;
import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.resultprocessor.impl.RowSetProcessor;
import com.galnovex.iuap.persistence.bs.jdbc.meta.exception.MetaDataRuntimeException;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;
import com.galnovex.iuap.persistence.jdbc.framework.type.EntityType;
import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;
import com.galnovex.iuap.persistence.vo.BaseEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述：查询会话类，每个查询都是一个会话。
 * <p>
 * 定义查询时的查询参数，如返回的字段，查询条件，排序方式等
 *
 */
public class QuerySession {

    /**
     * Used only for debug logging of the generated SQL, its parameters and the alias map.
     */
    private static final Logger logger = LoggerFactory.getLogger(QuerySession.class);

    /**
     * 默认的主键别名
     */
    public static final String PK_SELF_COLUMN = "pk__t0";


    /**
     * Set only by the Class-based constructors or setRootClz; sessions built from an EntityType
     * leave it null, and QueryTreeBuilder copies it onto the root node as is.
     */
    private Class<? extends BaseEntity> rootClz;
    /**
     * QueryTreeBuilder reads this type's namespace and name to find the root Entity, so it must be
     * non-null before any query method runs.
     */
    private EntityType entityType;
    /**
     * 属性路径
     */
    private List<String> pathList = new ArrayList<>();

    /**
     * 查询条件集合
     */
    private List<ICriterion> conditionCriterionList = new ArrayList<>();
    /**
     * 排序条件集合
     */
    private List<ICriterion> orderCriterionList = new ArrayList<>();

    /**
     * 是否去重，默认是true
     */
    private boolean distinct = true;


    /**
     * Null until setUserdata or setUserData(key, value) provides a map; the builder takes this
     * same map reference.
     */
    private Map<String, Object> userdata = null;


    /**
     * Created on first access by getBatchQueryParas; the first row added fixes the width that
     * every later row must match.
     */
    private List<Object[]> batchQueryParas = null;


    /**
     * 构造函数，参数为查询根实体
     *
     * @param rootClz
     */
    public QuerySession(Class<? extends BaseEntity> rootClz) {
        // Passes false, so a session built only from a class does not deduplicate; only the
        // EntityType-only constructor keeps the field default of true.
        this(rootClz, false);
    }

    /**
     * 构造函数，参数为查询根实体、是否去重
     *
     * @param rootClz
     * @param distinct
     */
    public QuerySession(Class<? extends BaseEntity> rootClz, boolean distinct) {
        // Checked only when the JVM runs with assertions enabled; the root must be a subclass, not
        // BaseEntity itself.
        assert (!BaseEntity.class.equals(rootClz));
        this.rootClz = rootClz;
        // Entity metadata is resolved once here; a later setRootClz does not recompute it.
        this.entityType = FastBeanHelper.getMetaEntityInfo(rootClz);
        this.distinct = distinct;
    }

    /**
     * Leaves rootClz null and distinct at its default of true.
     */
    public QuerySession(EntityType entityType) {
        this.entityType = entityType;
    }

    public QuerySession(EntityType entityType, boolean distinct) {
        this.entityType = entityType;
        this.distinct = distinct;
    }


    /**
     * 添加单个属性路径
     *
     * @param path
     */
    public void addPath(String path) {
        // Paths are dot-separated attribute names starting from the root entity, for example a.b;
        // order is kept and duplicates are stored as given.
        pathList.add(path);
    }

    /**
     * 添加多个属性路径
     *
     * @param paths
     */
    public void addPath(String... paths) {
        pathList.addAll(Arrays.asList(paths));
    }

    /**
     * 添加属性路径集合
     *
     * @param paths
     */
    public void addPath(List<String> paths) {
        pathList.addAll(paths);
    }


    /**
     * 获取路径集合
     *
     * @return
     */
    public List<String> getPathList() {
        // Returns the live list, so changes made by the caller affect the next query.
        return pathList;
    }

    /**
     * 添加查询条件
     *
     * @param expression
     * @return
     */
    public QuerySession addCondition(ICriterion expression) {
        // Returns this so that several conditions can be chained.
        conditionCriterionList.add(expression);
        return this;
    }

    /**
     * 获取是否去重
     *
     * @return
     */
    protected boolean isDistinct() {
        return distinct;
    }


    /**
     * 返回查询条件集合
     *
     * @return
     */
    protected List<ICriterion> getConditionCriterionList() {
        return conditionCriterionList;
    }

    /**
     * 返回排序条件集合
     *
     * @return
     */
    protected List<ICriterion> getOrderCriterionList() {
        return orderCriterionList;
    }

    /**
     * 添加批量查询参数集合
     *
     * @param paraArr
     */
    public void addBatchQueryParas(Object[] paraArr) {
        // A null or empty row becomes a one-element row holding null.
        if (paraArr == null || paraArr.length == 0)
            paraArr = new Object[1];
        // Once a row exists, a one-value row is widened by repeating its value, e.g. with a first
        // row of length 3, {x} becomes {x, x, x}, while {a, b} throws.
        if (getBatchQueryParas().size() > 0) {
            if (paraArr.length == 1) {
                Object obj = paraArr[0];
                paraArr = new Object[getBatchQueryParas().get(0).length];
                for (int i = 0; i < paraArr.length; i++) {
                    paraArr[i] = obj;
                }
            } else if (getBatchQueryParas().get(0).length != paraArr.length) {
                throw new MetaDataRuntimeException("批量查询时各个参数的长度必须相等!");
            }
        }
        // The first row is stored without a width check, whatever its length.
        getBatchQueryParas().add(paraArr);
    }

    /**
     * 查询批量查询参数集合
     *
     * @return
     */
    public List<Object[]> getBatchQueryParas() {
        // Lazy creation means this getter never returns null.
        if (batchQueryParas == null)
            batchQueryParas = new ArrayList<>();
        return batchQueryParas;
    }


    /**
     * 返回map类型的查询结果
     *
     * @return
     * @throws DAOException
     */
    public Map<String, Collection> list() throws DAOException {
        // Building the tree from this session produces the SQL; the same three generator values
        // feed all three query methods.
        QueryTreeBuilder builder = QueryTreeBuilderFactory
                .createTreeBuilderForCommon(this);
        String sql = builder.getSqlGenerator().getResultSQL();
        SQLParameter sqlParameter = builder.getSqlGenerator().getSqlParameter();
        Map<Integer, String> aliasMap = builder.getSqlGenerator()
                .getAliasPathMap();

        // The guard skips building the log arguments when debug logging is off.
        if (logger.isDebugEnabled())
            logger.debug(
                    "Try to query by sql {} and parameter is {},alias map is {}",
                    sql, sqlParameter, aliasMap);
        // The executor maps result columns back to paths through aliasMap.
        return CriteriaSQLExectuor.getInstance().executeSQLReturnListMap(sql,
                sqlParameter, aliasMap);
    }

    /**
     * 返回行集类型的查询结果
     *
     * @return
     * @throws DAOException
     */
    public Map<String, Collection> listRowSet() throws DAOException {
        QueryTreeBuilder builder = QueryTreeBuilderFactory
                .createTreeBuilderForCommon(this);
        String sql = builder.getSqlGenerator().getResultSQL();
        SQLParameter sqlParameter = builder.getSqlGenerator().getSqlParameter();
        Map<Integer, String> aliasMap = builder.getSqlGenerator()
                .getAliasPathMap();

        if (logger.isDebugEnabled())
            logger.debug(
                    "Try to query by sql {} and parameter is {},alias map is {}",
                    sql, sqlParameter, aliasMap);
        // Unlike list, it also passes the root Entity, the select path list and a new
        // RowSetProcessor to shape the result.
        return CriteriaSQLExectuor.getInstance().executeSQLReturnRowSet(sql,
                aliasMap, sqlParameter, builder.getRootBean(), pathList,
                new RowSetProcessor());
    }

    /**
     * 返回行集列表类型的查询结果
     *
     * @return
     * @throws DAOException
     */
    public List<Map<String, Object>> listSet() throws DAOException {
        QueryTreeBuilder builder = QueryTreeBuilderFactory
                .createTreeBuilderForCommon(this);
        String sql = builder.getSqlGenerator().getResultSQL();
        SQLParameter sqlParameter = builder.getSqlGenerator().getSqlParameter();
        Map<Integer, String> aliasMap = builder.getSqlGenerator()
                .getAliasPathMap();

        if (logger.isDebugEnabled())
            logger.debug(
                    "Try to query by sql {} and parameter is {},alias map is {}",
                    sql, sqlParameter, aliasMap);
        // Returns one map per row; no path list or processor is passed.
        return CriteriaSQLExectuor.getInstance().executeSQLReturnRowSet(sql,
                aliasMap, sqlParameter, builder.getRootBean());
    }

    /**
     * 返回条件路径集合
     *
     * @return
     */
    public List<String> getConditionPathList() {
        // Concatenates each condition's own paths in list order, keeping duplicates; returns an
        // empty list when there are no conditions.
        List<String> conditionPathList = new ArrayList<>();
        for (ICriterion crt : conditionCriterionList) {
            conditionPathList.addAll(crt.getConditionPathList());
        }
        return conditionPathList;
    }

    public List<String> getOrderPathList() {
        // Order criteria report their paths through the same getConditionPathList method as
        // conditions.
        List<String> conditionPathList = new ArrayList<>();
        for (ICriterion crt : orderCriterionList) {
            conditionPathList.addAll(crt.getConditionPathList());
        }
        return conditionPathList;
    }


    /**
     * 设置用户数据
     *
     * @param userdata
     */
    public void setUserdata(Map<String, Object> userdata) {
        // Replaces any map built up by setUserData(key, value); null is allowed, and the getters
        // handle it.
        this.userdata = userdata;
    }

    /**
     * 添加单个自定义参数
     *
     * @param key
     * @param value
     */
    public void setUserData(String key, Object value) {
        // The map is created on first use, so a single value can be set without calling
        // setUserdata first.
        if (userdata == null) {
            userdata = new HashMap<String, Object>();
        }
        userdata.put(key, value);
    }

    /**
     * 返回参数集合
     *
     * @return
     */
    public Map<String, Object> getUserdata() {
        return userdata;
    }

    /**
     * 返回单个参数
     *
     * @param key
     * @return
     */
    public Object getUserData(String key) {
        // Returns null both when no map exists and when the key is absent.
        if (userdata == null) {
            return null;
        }
        return userdata.get(key);
    }

    public Class<? extends BaseEntity> getRootClz() {
        return rootClz;
    }

    public void setRootClz(Class<? extends BaseEntity> rootClz) {
        // Changes only the class handed to the root node; entityType, which decides the root
        // Entity, stays unchanged.
        this.rootClz = rootClz;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    /**
     * Replaces the type used to find the root Entity; rootClz is left as it was.
     */
    public void setEntityType(EntityType entityType) {
        this.entityType = entityType;
    }

}
