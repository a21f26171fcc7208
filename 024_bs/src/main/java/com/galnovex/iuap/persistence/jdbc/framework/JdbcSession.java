/*
 * Runs parameterized SQL on a Spring JdbcTemplate. Queries hand the ResultSet to a
 * ResultSetProcessor, single updates return a row count, and batches return one count per
 * parameter set. Every Spring DataAccessException is turned into a checked DbException through
 * ExceptionFactory, using the database type from DBMetaHelper. Parameters are bound by position
 * from each SQLParameter's list.
 */
package com.galnovex.iuap.persistence.jdbc.framework;

import com.galnovex.iuap.persistence.bs.util.DBMetaHelper;
import com.galnovex.iuap.persistence.jdbc.framework.exception.DbException;
import com.galnovex.iuap.persistence.jdbc.framework.exception.ExceptionFactory;
import com.galnovex.iuap.persistence.jdbc.framework.processor.ResultSetProcessor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;

/**
 * 在JdbcTemplate上执行带SQLParameter的查询和更新.
 */
public class JdbcSession {

    private static final Logger logger = LoggerFactory.getLogger(JdbcSession.class);

    protected final JdbcTemplate jdbcTemplate;
    protected final DBMetaHelper dbMetaHelper;

    public JdbcSession(JdbcTemplate jdbcTemplate, DBMetaHelper dbMetaHelper) {
        this.jdbcTemplate = jdbcTemplate;
        this.dbMetaHelper = dbMetaHelper;
    }

    public Object executeQuery(String sql, SQLParameter parameter, final ResultSetProcessor processor)
            throws DbException {
        // Logs the SQL and the parameter values at debug level.
        logger.debug("query sql {}, parameter {}", sql, parameter);
        try {
            // The extractor is called once with the whole ResultSet, so the processor controls
            // iteration and the shape of the result. JdbcTemplate closes the ResultSet and
            // statement afterwards.
            return jdbcTemplate.query(sql, args(parameter), new ResultSetExtractor<Object>() {
                @Override
                public Object extractData(ResultSet rs) throws SQLException {
                    return processor.handleResultSet(rs);
                }
            });
        } catch (DataAccessException e) {
            // The original Spring exception is kept as the cause.
            throw ExceptionFactory.getException(dbMetaHelper.getDBType(), e.getMessage(), e);
        }
    }

    public int executeSingleUpdate(String sql, SQLParameter parameter) throws DbException {
        logger.debug("update sql {}, parameter {}", sql, parameter);
        try {
            // Returns the number of rows the statement affected.
            return jdbcTemplate.update(sql, args(parameter));
        } catch (DataAccessException e) {
            throw ExceptionFactory.getException(dbMetaHelper.getDBType(), e.getMessage(), e);
        }
    }

    public int[] executeBatchUpdate(String sql, List<SQLParameter> parameters) throws DbException {
        logger.debug("batch sql {}, parameters {}", sql, parameters);
        // Every parameter set is converted before the batch starts, one Object[] per row.
        List<Object[]> batchArgs = new ArrayList<>();
        for (SQLParameter parameter : parameters) {
            batchArgs.add(args(parameter));
        }
        try {
            // Returns one update count per parameter set, in the same order as parameters.
            return jdbcTemplate.batchUpdate(sql, batchArgs);
        } catch (DataAccessException e) {
            throw ExceptionFactory.getException(dbMetaHelper.getDBType(), e.getMessage(), e);
        }
    }

    private static Object[] args(SQLParameter parameter) {
        // A null parameter stands for a statement without placeholders and becomes an empty
        // argument array.
        return parameter == null ? new Object[0] : parameter.getParameters().toArray();
    }
}
