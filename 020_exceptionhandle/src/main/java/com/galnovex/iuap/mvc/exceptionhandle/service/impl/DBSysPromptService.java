/*
 * Resolves error prompts (description, cause, solution) for a module, error code and version in
 * the caller's locale. The cache is checked first, and the sys_prompt table is queried through
 * JdbcTemplate only on a miss. findPrompt builds the key, calls searchFromDB when nothing is
 * cached and stores any prompt it finds. setJt must run before any lookup.
 */
package com.galnovex.iuap.mvc.exceptionhandle.service.impl;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.mvc.exceptionhandle.cache.LRUPromptCache;
import com.galnovex.iuap.mvc.exceptionhandle.service.ISysPromptService;
import com.galnovex.iuap.mvc.type.PromptType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;

public class DBSysPromptService implements ISysPromptService {

	/**
	 * Shared by all calls on this instance and created with a size argument of 500.
	 */
	private LRUPromptCache<String, PromptType> cache = new LRUPromptCache<String, PromptType>(500);

	/**
	 * Unset until setJt is called; a lookup that reaches the database before then throws
	 * NullPointerException.
	 */
	private JdbcTemplate jt;

	@Override
	public PromptType findPrompt(String moudle, String errorCode, String version) {

		// The key joins the three arguments and the locale with colons, e.g. "m1:E100:1.0:en_US"
		// for module m1, code E100, version 1.0 in locale en_US.
		String cacheKey = createCacheKey(moudle, errorCode, version);

		// 1.首先判断缓存中是否存在

		PromptType promptType = cache.get(cacheKey);

		if (promptType == null) {
			promptType = searchFromDB(moudle, errorCode, version);
		}
		// Only non-null results are stored, so a missing prompt goes to the database on every
		// call.
		if (promptType != null && cache.get(cacheKey) == null) {
			cache.put(cacheKey, promptType);
		}
		return promptType;
	}

	public PromptType searchFromDB(String moudle, String errorCode, String version) {
		// When no locale is set, the query uses Locale.SIMPLIFIED_CHINESE ("zh_CN").
		PromptType promptType = jt.query("select * from sys_prompt where moudle = ? and error_code =? and error_version = ? and locale=?",
				new Object[] { moudle, errorCode, version, 
						InvocationInfoProxy.getLocale()==null?Locale.SIMPLIFIED_CHINESE.toString():InvocationInfoProxy.getLocale()
				},
				new ResultSetExtractor<PromptType>() {
					@Override
					public PromptType extractData(ResultSet rs) throws SQLException, DataAccessException {
						// Only the first matching row is mapped; no row yields null.
						if (rs.next()) {
							PromptType promptType = new PromptType();
							promptType.setMoudle(rs.getString("moudle"));
							promptType.setVersion(rs.getString("error_version"));
							promptType.setErrorCode(rs.getString("error_code"));
							promptType.setDesc(rs.getString("error_desc"));
							promptType.setCause(rs.getString("error_cause"));
							promptType.setSolution(rs.getString("error_solution"));
							return promptType;
						}
						return null;
					}
				});
		return promptType;
	}

	private String createCacheKey(String moudle, String errorCode, String version) {
		return moudle + ":" + errorCode + ":" + version + ":" + InvocationInfoProxy.getLocale();
	}
	
	public void setJt(JdbcTemplate jt) {
		this.jt = jt;
	}

	/**
	 * Prints the default locale string that the query falls back to.
	 */
	public static void main(String[] args) {
		System.out.println(Locale.SIMPLIFIED_CHINESE.toString());
	}

}
