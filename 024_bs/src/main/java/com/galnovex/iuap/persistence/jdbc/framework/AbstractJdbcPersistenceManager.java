/*
 * Base for JDBC persistence managers. It holds a JdbcTemplate and a DBMetaHelper and opens a fresh
 * JdbcSession for each query. It also offers SQL helpers that subclasses combine. Counting wraps
 * any query in a subquery, and appendOrder and LimitSqlBuilder turn a Spring PageRequest into
 * ORDER BY and LIMIT text. Two mapping helpers turn entity property names into column names and
 * turn column lists into ordered parameter values. When both paging helpers are used, ORDER BY has
 * to be appended before LIMIT, because SQL requires that order.
 */
package com.galnovex.iuap.persistence.jdbc.framework;

import com.galnovex.iuap.persistence.bs.util.DBMetaHelper;
import com.galnovex.iuap.persistence.jdbc.framework.exception.DbException;
import com.galnovex.iuap.persistence.jdbc.framework.orm.ORMColumnInfo;
import com.galnovex.iuap.persistence.jdbc.framework.processor.ColumnProcessor;
import com.galnovex.iuap.persistence.jdbc.framework.processor.ResultSetProcessor;
import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;
import java.util.Iterator;
import java.util.Map;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 持久化管理的基础：会话、按SQL查询、计数、排序与分页SQL、按列取实体的参数.
 */
public abstract class AbstractJdbcPersistenceManager {

    protected JdbcTemplate jdbcTemplate;
    protected DBMetaHelper dbMetaHelper;
    protected LimitSqlBuilder limitSqlBuilder = new LimitSqlBuilder();

    /**
     * Both collaborators are required up front, so getJdbcSession never builds a session around a
     * null template or helper.
     */
    public AbstractJdbcPersistenceManager(JdbcTemplate jdbcTemplate, DBMetaHelper dbMetaHelper) throws DbException {
        if (jdbcTemplate == null || dbMetaHelper == null) {
            throw new DbException("jdbcTemplate and dbMetaHelper are required");
        }
        this.jdbcTemplate = jdbcTemplate;
        this.dbMetaHelper = dbMetaHelper;
    }

    /**
     * Each call builds a new session over the same template and helper, and the session holds
     * nothing else.
     */
    protected JdbcSession getJdbcSession() {
        return new JdbcSession(jdbcTemplate, dbMetaHelper);
    }

    /**
     * The processor decides the shape of the result, and the unchecked cast hands it back as
     * whatever T the caller expects, so a mismatch only fails where the caller uses the value.
     */
    public <T> T retriveBySQL(String sql, SQLParameter parameter, ResultSetProcessor processor) throws DbException {
        return (T) getJdbcSession().executeQuery(sql, parameter, processor);
    }

    protected long queryCount(String sql, SQLParameter parameter) throws DbException {
        // Wraps the whole query as a derived table with the same parameters. For example, "SELECT
        // id FROM a WHERE x=?" becomes "SELECT COUNT(1) FROM (SELECT id FROM a WHERE x=?)
        // t_count". The alias is there because a derived table must be named.
        Number count = (Number) getJdbcSession().executeQuery(
                "SELECT COUNT(1) FROM (" + sql + ") t_count", parameter, new ColumnProcessor());
        // ColumnProcessor yields null when no row comes back, which is counted as 0.
        return count == null ? 0 : count.longValue();
    }

    /** 按分页请求的排序追加order by，属性名即列名 */
    protected String appendOrder(String sql, PageRequest pageRequest) {
        // Each Sort.Order becomes "property DIRECTION", the first after " ORDER BY " and the rest
        // after commas. For example, name ascending then id descending gives "... ORDER BY name
        // ASC,id DESC". An unsorted Sort has no orders and leaves the SQL unchanged.
        Sort sort = pageRequest.getSort();
        if (sort == null) {
            return sql;
        }
        StringBuilder builder = new StringBuilder(sql);
        String separator = " ORDER BY ";
        for (Iterator<Sort.Order> it = sort.iterator(); it.hasNext(); ) {
            Sort.Order order = it.next();
            String property = order.getProperty();
            // Property names go straight into the SQL text. Only word characters, with optional
            // dot-separated parts such as "t.name", pass this check. Anything else, including
            // spaces or quotes, throws IllegalArgumentException.
            if (property == null || !property.matches("\\w+(\\.\\w+)*")) {
                throw new IllegalArgumentException("Invalid sort property: " + property);
            }
            builder.append(separator).append(property).append(' ').append(order.getDirection().name());
            separator = ",";
        }
        return builder.toString();
    }

    /** names中有映射的列，按顺序取实体的属性值 */
    protected <T> SQLParameter getSQLParam(T vo, String[] names, Map<String, ORMColumnInfo> types) {
        SQLParameter parameter = new SQLParameter();
        // Values follow the order of names, and a name that is not a key in types adds no value.
        for (String name : names) {
            ORMColumnInfo column = types.get(name);
            if (column != null) {
                // Reads through FastBeanHelper, so a bean property is used when one exists and the
                // entity's attribute map otherwise.
                parameter.addParam(FastBeanHelper.getProperty(vo, column.getFieldName()));
            }
        }
        return parameter;
    }

    /** 属性名换为列名；没有映射的名称不变 */
    protected String[] transPropertyNameToFieldNames(Map<String, ORMColumnInfo> columnInfoMap, Class clz,
            String[] fields) {
        // A null fields array gives null rather than an empty array.
        if (fields == null) {
            return null;
        }
        String[] names = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            names[i] = fields[i];
            // Each field starts as itself, and every column whose field name equals it replaces it
            // with the upper-cased column name. With several matches, the last one in map
            // iteration order wins. For example, field "userName" mapped to column "user_name"
            // becomes "USER_NAME".
            for (ORMColumnInfo column : columnInfoMap.values()) {
                if (fields[i].equals(column.getFieldName())) {
                    names[i] = column.getColumnName().toUpperCase();
                }
            }
        }
        return names;
    }

    /** 分页SQL(MySQL/MariaDB的limit)，页号从0起 */
    public static class LimitSqlBuilder {
        public String build(String sql, int pageNumber, int pageSize) {
            // Page numbers start at 0, so page 2 of size 20 gives " LIMIT 40,20". The long cast
            // keeps the offset from overflowing int for large page numbers.
            return sql + " LIMIT " + ((long) pageNumber * pageSize) + "," + pageSize;
        }
    }
}
