/*
 * Checks that the MySQL and Oracle dialects turn one query and a PageRequest into paging SQL and
 * count SQL. The page's sort replaces the query's own ORDER BY, count SQL drops the ordering, and
 * grouped queries are counted as a subquery. A sort name that is not a plain column is refused.
 */
package com.galnovex.iuap.mybatis.dialect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.galnovex.iuap.mybatis.dialect.impl.MySQLDialect;
import com.galnovex.iuap.mybatis.dialect.impl.OracleDialect;

import org.junit.Test;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

/** 021's dialects turn a query and a PageRequest into limit and count SQL. */
public class DialectTest {

	private static final String SQL = "select id, name from users u left join dept d on u.dept_id = d.id where u.age > ? order by id";
	/**
	 * Page 2 of size 10 starts at row 20, and sorting by u.name DESC replaces the query's "order
	 * by id".
	 */
	private static final PageRequest PAGE = new PageRequest(2, 10, new Sort(Sort.Direction.DESC, "u.name"));

	private static String oneLine(String sql) {
		// Collapses runs of whitespace so the expected SQL does not depend on the line breaks the
		// dialects write.
		return sql.replaceAll("\\s+", " ");
	}

	@Test
	public void mysqlLimitAndCount() {
		Dialect dialect = new MySQLDialect();
		try {
			// MySQL pages with "limit offset,size": 2 * 10 = 20 rows skipped, 10 taken.
			assertEquals("SELECT id, name FROM users u LEFT JOIN dept d ON u.dept_id = d.id WHERE u.age > ? ORDER BY u.name DESC limit 20,10",
					oneLine(dialect.getLimitString(SQL, PAGE)));
			// The count keeps the FROM, JOIN and WHERE clauses but drops the select list and the
			// ORDER BY.
			assertEquals("select count(*) from users u LEFT JOIN dept d ON u.dept_id = d.id where u.age > ?",
					oneLine(dialect.getCountString(SQL)));
		} finally {
			// clean runs in finally so it also runs when an assertion fails.
			dialect.clean();
		}
	}

	@Test
	public void oracleLimitAndCount() {
		Dialect dialect = new OracleDialect();
		try {
			// Oracle nests the query twice: rownum <= 30 is the end of page 2, (2 + 1) * 10, and
			// rownum_ > 20 skips the first two pages.
			assertEquals("select * from ( select row_.*, rownum rownum_ from ( SELECT id, name FROM users u LEFT JOIN dept d ON u.dept_id = d.id"
					+ " WHERE u.age > ? ORDER BY u.name DESC ) row_ where rownum <= 30) where rownum_ > 20", oneLine(dialect.getLimitString(SQL, PAGE)));
			assertEquals("select count(1) from users u LEFT JOIN dept d ON u.dept_id = d.id where u.age > ?",
					oneLine(dialect.getCountString(SQL)));
		} finally {
			dialect.clean();
		}
	}

	@Test
	public void groupedQueriesAreCountedByTheirGroups() {
		String grouped = "select dept_id, count(*) c from users u where u.age > ? group by dept_id";
		Dialect mysql = new MySQLDialect();
		try {
			// A GROUP BY query is wrapped whole, so one count row is produced per group; MySQL
			// also adds AS to the c alias and names the subquery count_tmp.
			assertEquals("select count(*) from (SELECT dept_id, count(*) AS c FROM users u WHERE u.age > ? GROUP BY dept_id) count_tmp",
					oneLine(mysql.getCountString(grouped)));
		} finally {
			mysql.clean();
		}
		Dialect oracle = new OracleDialect();
		try {
			// Oracle wraps the grouped query without a subquery alias and counts with count(1).
			assertEquals("select count(1) from (SELECT dept_id, count(*) c FROM users u WHERE u.age > ? GROUP BY dept_id)",
					oneLine(oracle.getCountString(grouped)));
		} finally {
			oracle.clean();
		}
	}

	@Test
	public void badSortNameIsRefused() {
		// A sort property with a semicolon and spaces must not reach the SQL.
		PageRequest bad = new PageRequest(0, 10, new Sort("name; drop table users"));
		for (Dialect dialect : new Dialect[] { new MySQLDialect(), new OracleDialect() }) {
			try {
				dialect.getLimitString(SQL, bad);
				fail(dialect.getClass().getSimpleName() + " refuses the sort name");
			} catch (IllegalArgumentException e) {
				// Both dialects must reject it with this exact message before building any SQL.
				assertEquals("sort property is illegal! property is --- name; drop table users", e.getMessage());
			} finally {
				dialect.clean();
			}
		}
	}
}
