/*
 * Reads every row of pub_pwdcomplexity over plain JDBC and returns it as a map from complexity id
 * to complexity name. It uses the injected JdbcTemplate, and the extractor builds the whole map in
 * one pass.
 */
package com.galnovex.iuap.repository;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 密码复杂度jdbc方式持久类
 *
 */
@Component
public class PwdComplexityJDBCDao {
    /**
     * Injected by Spring; getIdToNameMap wraps it in a new NamedParameterJdbcTemplate on each
     * call.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * @return key为pwdcomplexityId, V为complexityName
     */
    public HashMap<String, String> getIdToNameMap() {
        // This empty map is replaced by the result of the query below.
        HashMap<String, String> idToNameMap = new HashMap<String, String>();
        NamedParameterJdbcTemplate namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(jdbcTemplate);
        String sql = "SELECT pwdcomplexity_id,complexity_name FROM pub_pwdcomplexity";
        // The extractor reads the whole result set at once, so an empty table yields an empty map
        // rather than null.
        idToNameMap = namedParameterJdbcTemplate.query(sql, new ResultSetExtractor<HashMap<String, String>>() {
            @Override
            public HashMap<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
                HashMap<String, String> map = new HashMap<String, String>();
                while (rs.next()) {
                    String pwdcomplexityId = rs.getString("pwdcomplexity_id");
                    String complexityName = rs.getString("complexity_name");
                    // A repeated id keeps the name from the last row read; that order is up to the
                    // database because the SQL has no ORDER BY.
                    map.put(pwdcomplexityId, complexityName);
                }
                return map;
            }
        });
        return idToNameMap;
    }

}
