/*
 * Abstract metadata helper over an injected JdbcTemplate. It detects the database kind once per
 * instance and reads a table's columns from JDBC metadata. Subclasses answer the foreign-key,
 * child-table, reference, enum and extension-mapping queries. jdbcTemplate must be set before
 * getDBType or getORMMap is called.
 */
package com.galnovex.iuap.persistence.bs.util;

import com.galnovex.iuap.persistence.bs.jdbc.framework.type.QuoteQueryType;
import com.galnovex.iuap.persistence.bs.jdbc.meta.type.CascadeTableType;
import com.galnovex.iuap.persistence.jdbc.framework.exception.DbException;
import com.galnovex.iuap.persistence.jdbc.framework.exception.ExceptionFactory;
import com.galnovex.iuap.persistence.jdbc.framework.orm.ORMColumnInfo;
import com.galnovex.iuap.persistence.jdbc.framework.type.EntityType;
import com.galnovex.iuap.persistence.vo.BaseEntity;
import com.galnovex.metadata.spi.EnumItem;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 数据库类型、表的列信息，以及实体映射的查询.
 */
public abstract class DBMetaHelper {

	/** MySQL(MariaDB) */
	public static final int MYSQL = 10;
	public static final int OTHER = 0;

	protected JdbcTemplate jdbcTemplate;

	/**
	 * Boxed and volatile: null means not yet detected, and a detected value becomes visible to
	 * other threads. Two threads may both detect it, and both get the same answer.
	 */
	private volatile Integer dbType;

	public int getDBType() {
		if (dbType == null) {
			String product = jdbcTemplate.execute(new ConnectionCallback<String>() {
				@Override
				public String doInConnection(Connection con) throws SQLException {
					return con.getMetaData().getDatabaseProductName();
				}
			});
			// A product name containing mysql or mariadb in any case gives MYSQL. For example,
			// "MariaDB" lowercases to "mariadb" and matches, while "PostgreSQL" gives OTHER.
			dbType = product.toLowerCase().matches(".*(mysql|mariadb).*") ? MYSQL : OTHER;
		}
		return dbType;
	}

	/** 表的列：大写列名 -> 列信息(列名、JDBC类型、类型名) */
	public Map<String, ORMColumnInfo> getORMMap(final String table, Class clz) throws DbException {
		try {
			return jdbcTemplate.execute(new ConnectionCallback<Map<String, ORMColumnInfo>>() {
				@Override
				public Map<String, ORMColumnInfo> doInConnection(Connection con) throws SQLException {
					Map<String, ORMColumnInfo> map = new HashMap<>();
					DatabaseMetaData md = con.getMetaData();
					// Tries the name as given, then in lower case, then in upper case, since
					// metadata lookups can be case-sensitive; it stops at the first form that
					// returns columns.
					for (String name : new String[]{table, table.toLowerCase(), table.toUpperCase()}) {
						// Uses the connection's current catalog; schema and column patterns are
						// null, so columns of that table name are read from every schema.
						try (ResultSet rs = md.getColumns(con.getCatalog(), null, name, null)) {
							while (rs.next()) {
								ORMColumnInfo info = new ORMColumnInfo();
								info.setColumnName(rs.getString("COLUMN_NAME"));
								info.setColumnType(rs.getInt("DATA_TYPE"));
								info.setColumnTypeName(rs.getString("TYPE_NAME"));
								// Keys are upper-cased, so lookups need not match the database's
								// case; a later column with the same upper-cased name replaces an
								// earlier one.
								map.put(info.getColumnName().toUpperCase(), info);
							}
						}
						// An unknown table returns an empty map after all three tries.
						if (!map.isEmpty()) break;
					}
					return map;
				}
			});
		} catch (RuntimeException e) {
			// Spring reports SQL errors as runtime exceptions; they are rethrown as DbException
			// through ExceptionFactory, with OTHER as the first argument.
			throw ExceptionFactory.getException(OTHER, e.getMessage(), e);
		}
	}

	public abstract Map<String, Map<String, ORMColumnInfo>> findFKColumn(BaseEntity parentEntity) throws DbException;

	public abstract List<CascadeTableType> queryChildrenTable(BaseEntity parentEntity);

	public abstract List<QuoteQueryType> queryRefList(BaseEntity baseEntity, Class bizItf);

	public abstract List<QuoteQueryType> queryRefList(Class refClass, Map<String, Map<String, String>> fkMap);

	public abstract List<EnumItem> queryEnum(String enumClassId);

	public abstract List<QuoteQueryType> queryEnumDef(Class<?> clz, Map<String, List<String>> enumTransMap);

	public abstract Map<String, ORMColumnInfo> getExtMapping(Class<?> clz) throws DbException;

	public abstract Map<String, ORMColumnInfo> getExtMapping(EntityType entityType) throws DbException;

	public JdbcTemplate getJdbcTemplate() { return jdbcTemplate; }
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) { this.jdbcTemplate = jdbcTemplate; }
}
