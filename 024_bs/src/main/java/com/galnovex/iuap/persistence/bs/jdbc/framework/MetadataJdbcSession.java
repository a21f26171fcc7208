/*
 * Runs a query through the inherited JdbcSession, then passes each non-null result, together with
 * the list of RefParam descriptors, to a RefernceHandler for reference handling. The handler is
 * created in the constructor from the same JdbcTemplate and metadata helper, so any lookups it
 * makes go to the same data source.
 */
package com.galnovex.iuap.persistence.bs.jdbc.framework;

import com.galnovex.iuap.persistence.bs.jdbc.framework.ref.RefernceHandler;
import com.galnovex.iuap.persistence.bs.jdbc.framework.type.RefParam;
import com.galnovex.iuap.persistence.bs.util.MetadataDBMetaHelper;
import com.galnovex.iuap.persistence.jdbc.framework.JdbcSession;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;
import com.galnovex.iuap.persistence.jdbc.framework.exception.DbException;
import com.galnovex.iuap.persistence.jdbc.framework.processor.ResultSetProcessor;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * <p>
 * 元数据jdbc会话(参照解析执行数据库操作)
 * </p>
 */
public class MetadataJdbcSession extends JdbcSession {
	private static final Logger logger = LoggerFactory.getLogger(MetadataJdbcSession.class);
    private RefernceHandler refernceHandler;

    /**
     * Constructor
     *
     * @param jdbcTemplate jdbc模板
     * @param dbMetaHelper 核心元数据接口
     */
    public MetadataJdbcSession(JdbcTemplate jdbcTemplate, MetadataDBMetaHelper dbMetaHelper) {
        super(jdbcTemplate, dbMetaHelper);

        refernceHandler = new RefernceHandler(jdbcTemplate, dbMetaHelper);
    }

    /**
     * 执行查询逻辑,返回符合条件的记录
     *
     * @param sql 要执行的SQL字符串
     * @param parameter 参数
     * @param processor 结果集处理器
     * @param refParamList 参照属性列表
     */
    public <T> T executeQuery(String sql, SQLParameter parameter, ResultSetProcessor processor,
            List<RefParam> refParamList) throws DbException {
        // The unchecked cast means T is whatever the caller assigns to; a processor that yields a
        // different type fails at the caller.
        T result = (T) super.executeQuery(sql, parameter, processor);
        // Null results return early, so the handler is never called with a null result.
        if(result == null) {
        	if(logger.isDebugEnabled()) {
        		logger.debug("Result is null ,skip fill refParams");
        	}
        	return result;
        }
        
         // Any return value of dealResult is ignored, so all reference handling has to act on
         // result itself.
         refernceHandler.dealResult(result, refParamList);
         
        return result;
    }

}
