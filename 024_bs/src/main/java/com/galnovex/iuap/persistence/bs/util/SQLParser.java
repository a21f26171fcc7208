/*
 * Rewrites a SELECT for a BaseEntity type so that it also reads the entity's extension table,
 * left-joined on the main primary key. parseSQL is the only public entry: it first asks
 * judgeNeedJoin whether the text selects all columns or names an extension column, then edits a
 * Druid syntax tree on MySQL and a JSqlParser tree on every other database type. Both paths alias
 * the main table tm and the extension table te unless they already have aliases, qualify bare
 * select columns, expand a star into main-alias star plus te columns, and add the join. Each path
 * then regenerates the text and calls replaceKey, which uses regexes to qualify pk, ts and dr
 * references after WHERE with the main alias.
 */
package com.galnovex.iuap.persistence.bs.util;

import com.alibaba.druid.sql.ast.SQLExpr;
import com.alibaba.druid.sql.ast.SQLObject;
import com.alibaba.druid.sql.ast.SQLOrderBy;
import com.alibaba.druid.sql.ast.SQLStatement;
import com.alibaba.druid.sql.ast.expr.SQLAllColumnExpr;
import com.alibaba.druid.sql.ast.expr.SQLBinaryOpExpr;
import com.alibaba.druid.sql.ast.expr.SQLBinaryOperator;
import com.alibaba.druid.sql.ast.expr.SQLIdentifierExpr;
import com.alibaba.druid.sql.ast.expr.SQLPropertyExpr;
import com.alibaba.druid.sql.ast.statement.SQLExprTableSource;
import com.alibaba.druid.sql.ast.statement.SQLJoinTableSource;
import com.alibaba.druid.sql.ast.statement.SQLJoinTableSource.JoinType;
import com.alibaba.druid.sql.ast.statement.SQLSelect;
import com.alibaba.druid.sql.ast.statement.SQLSelectItem;
import com.alibaba.druid.sql.ast.statement.SQLSelectOrderByItem;
import com.alibaba.druid.sql.ast.statement.SQLSelectQueryBlock;
import com.alibaba.druid.sql.ast.statement.SQLSelectStatement;
import com.alibaba.druid.sql.ast.statement.SQLTableSource;
import com.alibaba.druid.sql.dialect.mysql.ast.statement.MySqlSelectQueryBlock;
import com.alibaba.druid.sql.parser.SQLParserUtils;
import com.alibaba.druid.sql.parser.SQLStatementParser;
import com.galnovex.iuap.persistence.bs.jdbc.framework.type.ColumnInfo;
import com.galnovex.iuap.persistence.bs.jdbc.framework.type.EntityInfo;
import com.galnovex.iuap.persistence.jdbc.framework.orm.ORMColumnInfo;
import com.galnovex.iuap.persistence.vo.BaseEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLParser {

	/**
	 * Alias given to the main table only when it has none; later steps read the alias back from
	 * the tree, so an alias already written in the SQL is used instead.
	 */
	private static final String ALIAS_MAIN = "tm";
	/**
	 * Alias of the added extension table; every generated extension column and the join condition
	 * are qualified with it.
	 */
	private static final String ALIAS_EXT = "te";

	/**
	 * Used with matches(), so it must cover the whole SQL text; since '.' does not cross line
	 * breaks without DOTALL, a star select spread over several lines is not caught by it.
	 */
	private static final Pattern PATTERN_SELECTALL = Pattern
			.compile("select.*\\*.*from.*", Pattern.CASE_INSENSITIVE);
	/**
	 * Needs whitespace right before ts, so an already qualified tm.ts is not matched; it also
	 * needs a comparison character, IN or LIKE after the name, so ' ts = ?' matches and ' ts,'
	 * does not.
	 */
	private static final Pattern PATTERN_TS = Pattern.compile(
			"\\(?\\s+(ts)\\b\\s*(?:[=<>!]|in\\b|like\\b)", Pattern.CASE_INSENSITIVE);
	/**
	 * Same shape as PATTERN_TS, for the dr column.
	 */
	private static final Pattern PATTERN_DR = Pattern.compile(
			"\\(?\\s+(dr)\\b\\s*(?:[=<>!]|in\\b|like\\b)", Pattern.CASE_INSENSITIVE);

	private static final Logger logger = LoggerFactory.getLogger(SQLParser.class);

	/**
	 * 解析SQL
	 *
	 * @param sql
	 * @param type
	 * @param entityInfo
	 * @param columnInfo
	 * @return
	 */
	public static String parseSQL(String sql, Class type, EntityInfo entityInfo,
			ColumnInfo columnInfo, int dbType) {
		if (logger.isDebugEnabled()) {
			logger.debug("begin parse sql {}, type is  {}, columnInfo is {}", sql, type, columnInfo);
		}
		// Any type outside BaseEntity, or an entity with no extension columns, gets its SQL back
		// unchanged.
		if (!BaseEntity.class.isAssignableFrom(type)
				|| CollectionUtils.isEmpty(columnInfo.getExtList())) {
			return sql;
		}

		String originTablename = entityInfo.getTableName();// 主表表名
		// No join is added when no extension table is configured, or when the text neither selects
		// all nor names an extension column.
		boolean needJoin = judgeNeedJoin(sql, entityInfo, columnInfo.getExtList());
		if (!needJoin) {
			return sql;
		}
		String pkColumnname = entityInfo.getPkColumn().getColumnName();// 主表主键名
		String extTablename = entityInfo.getExtTablename();// 扩展表表名
		String extTablePK = entityInfo.getExtPk();

		// Only MySQL goes through the Druid parser; every other dbType takes the JSqlParser
		// overload further down.
		if (DBMetaHelper.MYSQL == dbType) {// MySQLDialect
			SQLStatementParser parser = SQLParserUtils.createSQLStatementParser(sql, "mysql");
			List<SQLStatement> statementList = parser.parseStatementList();
			// Only the first SELECT statement found is rewritten and returned; if the list holds
			// none, the original text comes back through the final return.
			for (SQLStatement stmt : statementList) {
				if (stmt instanceof SQLSelectStatement) {
					SQLSelectStatement sstmt = (SQLSelectStatement) stmt;
					SQLSelect sqlselect = sstmt.getSelect();
					// Queries that Druid does not parse into a MySqlSelectQueryBlock, such as a
					// UNION, are returned untouched.
					if (!(sqlselect.getQuery() instanceof MySqlSelectQueryBlock)) {
						return sql;
					}
					MySqlSelectQueryBlock query = (MySqlSelectQueryBlock) sqlselect.getQuery();
					SQLExprTableSource mainTable = null;

					// process from
					SQLTableSource tableSource = query.getFrom();
					// A single table gets the default alias if its alias is blank, and is then
					// wrapped in LEFT OUTER JOIN te ON tm.pk = te.extPk.
					if (tableSource instanceof SQLExprTableSource) {
						SQLExprTableSource sqlExprTableSource = (SQLExprTableSource) tableSource;
						mainTable = sqlExprTableSource;
						if (StringUtils.isBlank(sqlExprTableSource.getAlias())) {
							sqlExprTableSource.setAlias(ALIAS_MAIN);
						}
						addJoin(pkColumnname, extTablename, extTablePK, query, query.getFrom(),
								null);
					} else if (tableSource instanceof SQLJoinTableSource) {
						SQLJoinTableSource joinTableSource = (SQLJoinTableSource) tableSource;
						// dealJoinTable looks for a table named like the main table inside the
						// existing join; without one, nothing is rewritten.
						mainTable = dealJoinTable(originTablename,
								(SQLJoinTableSource) tableSource);
						if (mainTable == null) {
							return sql;
						}
						// addJoin takes the owner of the join condition from the alias of the FROM
						// source it wraps, so the join source briefly carries the main table's
						// alias and gets its own alias back afterwards.
						String joinAlias = joinTableSource.getAlias();
						joinTableSource.setAlias(mainTable.getAlias());
						// A comma list cannot carry an ON clause, so in that case addJoin adds te
						// with a comma and moves the key equality into WHERE.
						if (!joinTableSource.getJoinType().equals(JoinType.COMMA)) {
							addJoin(pkColumnname, extTablename, extTablePK, query, query.getFrom(),
									null);
						} else {
							addJoin(pkColumnname, extTablename, extTablePK, query, query.getFrom(),
									JoinType.COMMA);
						}
						joinTableSource.setAlias(joinAlias);
					}
					if (mainTable == null) {
						return sql;
					}
					// addAlias compares upper-cased select names against these entries with
					// contains().
					List<String> extColumnList = Arrays
							.asList(columnInfo.getExtColumnNames(null));

					// process select
					if (query.getSelectList().size() != 1) {
						for (SQLSelectItem sqlSelectItem : query.getSelectList()) {
							addAlias(pkColumnname, mainTable, extColumnList, sqlSelectItem);
						}
					} else {
						// 表内语句拷贝所有字段 SELECT * FROM***
						SQLExpr expr = query.getSelectList().get(0).getExpr();
						// SELECT * becomes SELECT tm.*, te.col1, te.col2 and so on, with one te
						// column per extension column except the key.
						if (expr instanceof SQLAllColumnExpr) {
							processSelectAll(extColumnList, pkColumnname, query, mainTable,
									expr.getParent());
						}
						// 带表别名的所有字段 SELECT T.* FROM***
						else if (expr instanceof SQLPropertyExpr) {
							SQLPropertyExpr sqlPropertyExpr = (SQLPropertyExpr) expr;
							// Any qualified star, whatever its owner, is replaced by the main
							// alias star plus the extension columns.
							if (sqlPropertyExpr.getName().equals("*")) {
								processSelectAll(extColumnList, pkColumnname, query, mainTable,
										expr.getParent());
							}
						} else {
							addAlias(pkColumnname, mainTable, extColumnList,
									query.getSelectList().get(0));
						}

					}
					// A bare ORDER BY on the primary key is qualified with the main alias, so that
					// it names the main table's column once te is joined in.
					SQLOrderBy orderBy = query.getOrderBy();
					if (orderBy != null) {
						for (SQLSelectOrderByItem orderByItem : orderBy.getItems()) {
							if (orderByItem.getExpr() instanceof SQLIdentifierExpr) {
								SQLIdentifierExpr identifierExpr = (SQLIdentifierExpr) orderByItem
										.getExpr();
								if (pkColumnname.equalsIgnoreCase(identifierExpr.getName())) {
									SQLPropertyExpr idPropertyExpr = new SQLPropertyExpr();
									idPropertyExpr.setName(pkColumnname);
									idPropertyExpr
											.setOwner(new SQLIdentifierExpr(mainTable.getAlias()));
									orderByItem.setExpr(idPropertyExpr);
								}
							}
						}
					}

					// The statement text is regenerated from the edited tree; WHERE is searched
					// first in lower case, then in upper case.
					sql = query.getParent().toString();
					int whereIndex = sql.indexOf("where");
					whereIndex = whereIndex > 0 ? whereIndex : sql.indexOf("WHERE");
					sql = replaceKey(sql, pkColumnname, whereIndex, mainTable.getAlias());
					return sql;
				}
			}
		} else {
			// Other databases share the JSqlParser rewrite, which returns the input unchanged when
			// parsing fails.
			sql = parseSQL(sql, columnInfo, originTablename, pkColumnname, extTablename, extTablePK);
		}

		return sql;
	}

	/**
	 * Qualifies only a bare identifier select item. An upper-cased name found in the extension
	 * list that is not the primary key gets te; every other bare name, the key included, gets the
	 * main alias. Qualified names, functions and other expressions are left as they are. Example:
	 * with ATTR1 in the list and key id, attr1 becomes te.attr1 and id becomes tm.id.
	 */
	private static void addAlias(String pkColumnname, SQLExprTableSource mainTable,
			List<String> extColumnList, SQLSelectItem sqlSelectItem) {
		SQLExpr expr = sqlSelectItem.getExpr();
		if (expr instanceof SQLIdentifierExpr) {
			SQLIdentifierExpr identifierExpr = (SQLIdentifierExpr) expr;
			// 设置扩展表别名
			if (extColumnList.contains(identifierExpr.getName().toUpperCase())
					&& !pkColumnname.equalsIgnoreCase(identifierExpr.getName())) {
				SQLPropertyExpr propertyExpr = new SQLPropertyExpr();
				propertyExpr.setName(identifierExpr.getName());
				propertyExpr.setParent(identifierExpr.getParent());
				propertyExpr.setOwner(new SQLIdentifierExpr(ALIAS_EXT));
				sqlSelectItem.setExpr(propertyExpr);
			}
			// 设置主表别名
			else {
				SQLPropertyExpr propertyExpr = new SQLPropertyExpr();
				propertyExpr.setName(identifierExpr.getName());
				propertyExpr.setParent(identifierExpr.getParent());
				propertyExpr.setOwner(new SQLIdentifierExpr(mainTable.getAlias()));
				sqlSelectItem.setExpr(propertyExpr);
			}
		}
	}

	/**
	 * Wraps the current FROM source and a new te table source in a join node that becomes the
	 * query's FROM. The key equality is originFrom's alias dot pkColumnname equal to te.extPkName.
	 * With a null or non-comma joinType it becomes the ON clause of a LEFT OUTER JOIN, so main
	 * rows without an extension row are still returned.
	 */
	private static void addJoin(String pkColumnname, String extTablename, String extPkName,
			SQLSelectQueryBlock query, SQLTableSource originFrom, JoinType joinType) {

		SQLExprTableSource exprTableSource = new SQLExprTableSource();
		exprTableSource.setAlias(ALIAS_EXT);
		exprTableSource.setParent(originFrom.getParent());
		exprTableSource.setExpr(new SQLIdentifierExpr(extTablename));

		SQLJoinTableSource joinTableSource = new SQLJoinTableSource();
		joinTableSource.setLeft(originFrom);
		joinTableSource.setRight(exprTableSource);

		SQLPropertyExpr left = new SQLPropertyExpr();
		left.setName(pkColumnname);
		left.setOwner(new SQLIdentifierExpr(originFrom.getAlias()));

		SQLPropertyExpr right = new SQLPropertyExpr();
		right.setName(extPkName);
		right.setOwner(new SQLIdentifierExpr(ALIAS_EXT));

		SQLBinaryOpExpr joinCondition = new SQLBinaryOpExpr(left, SQLBinaryOperator.Equality, right);
		// 逗号连接时关联条件放入where
		if (JoinType.COMMA.equals(joinType)) {
			joinTableSource.setJoinType(JoinType.COMMA);
			processWhere(query, joinCondition);
		} else {
			joinTableSource.setJoinType(JoinType.LEFT_OUTER_JOIN);
			joinTableSource.setCondition(joinCondition);
		}
		query.setFrom(joinTableSource);

	}

	/**
	 * Puts the join equality in WHERE, ANDed after any condition already there, so existing
	 * filters still apply.
	 */
	private static void processWhere(SQLSelectQueryBlock queryBlock, SQLBinaryOpExpr joinCondition) {
		if (queryBlock.getWhere() == null) {
			queryBlock.setWhere(joinCondition);
		} else {
			SQLBinaryOpExpr condition = new SQLBinaryOpExpr(queryBlock.getWhere(),
					SQLBinaryOperator.BooleanAnd, joinCondition);
			queryBlock.setWhere(condition);
		}
	}

	/**
	 * Searches a join tree for the main table. The left side is checked only when it is a plain
	 * table; the right side is checked directly or searched recursively. A later find overwrites
	 * an earlier one, so when the name appears on both sides the right-hand match is returned, and
	 * null comes back when no plain table carries the name.
	 */
	private static SQLExprTableSource dealJoinTable(String originTablename,
			SQLJoinTableSource tableSource) {
		SQLExprTableSource mainTable = null;
		SQLExprTableSource mainTableFind = null;
		SQLJoinTableSource sqlJoinTableSource = tableSource;
		SQLTableSource leftTable = sqlJoinTableSource.getLeft();
		if (leftTable instanceof SQLExprTableSource) {
			SQLExprTableSource sqlExprTableSource = (SQLExprTableSource) leftTable;
			mainTableFind = processSingleTable(originTablename, sqlExprTableSource);
			if (mainTableFind != null) {
				mainTable = mainTableFind;
			}

		}

		if (sqlJoinTableSource.getRight() instanceof SQLExprTableSource) {
			mainTableFind = processSingleTable(originTablename,
					(SQLExprTableSource) sqlJoinTableSource.getRight());
			if (mainTableFind != null) {
				mainTable = mainTableFind;
			}

		} else if (sqlJoinTableSource.getRight() instanceof SQLJoinTableSource) {
			mainTableFind = dealJoinTable(originTablename,
					(SQLJoinTableSource) sqlJoinTableSource.getRight());
			if (mainTableFind != null) {
				mainTable = mainTableFind;
			}
		}
		return mainTable;
	}

	/**
	 * Returns the source only when its expression is a plain identifier naming the main table,
	 * giving it the default alias first if it has none.
	 */
	private static SQLExprTableSource processSingleTable(String originTablename,
			SQLExprTableSource sqlExprTableSource) {
		SQLExprTableSource mainTable = null;
		if (sqlExprTableSource.getExpr() instanceof SQLIdentifierExpr) {
			SQLIdentifierExpr tableIdentifier = (SQLIdentifierExpr) sqlExprTableSource.getExpr();
			// The name match ignores case here, like processFromItem on the JSqlParser path.
			if (tableIdentifier.getName().equalsIgnoreCase(originTablename)) {
				mainTable = sqlExprTableSource;
				if (StringUtils.isBlank(sqlExprTableSource.getAlias())) {
					sqlExprTableSource.setAlias(ALIAS_MAIN);
				}
			}
		}
		return mainTable;
	}

	/**
	 * Replaces the first select item with mainAlias.* and appends one te-qualified item per
	 * extension column. The key is skipped only on an exact, case-sensitive match.
	 */
	private static void processSelectAll(List<String> extColumns, String pkColumnname,
			SQLSelectQueryBlock query, SQLExprTableSource mainTable, SQLObject parent) {
		// 组装主表字段 别名.*
		SQLPropertyExpr propertyExpr = new SQLPropertyExpr();
		propertyExpr.setName("*");
		propertyExpr.setParent(parent);
		propertyExpr.setOwner(new SQLIdentifierExpr(mainTable.getAlias()));
		query.getSelectList().get(0).setExpr(propertyExpr);
		// 组装实体维护的扩展字段 te.attr1 te.attr2 以下
		for (String extColumn : extColumns) {
			if (!extColumn.equals(pkColumnname)) {
				SQLPropertyExpr extpropertyExpr = new SQLPropertyExpr();
				extpropertyExpr.setName(extColumn);
				extpropertyExpr.setParent(parent);
				extpropertyExpr.setOwner(new SQLIdentifierExpr(ALIAS_EXT));
				query.getSelectList().add(new SQLSelectItem(extpropertyExpr));
			}
		}
	}

	/**
	 * 解析sql语句
	 * 
	 * @param sql
	 *            sql语句
	 * @param columnInfo
	 *            副表字段信息
	 * @param originTablename
	 *            主表 名称
	 * @param pkColumnname
	 *            主表主键名
	 * @param extTablename
	 *            副表名称
	 * @return
	 */
	private static String parseSQL(String sql, ColumnInfo columnInfo, String originTablename,
			String pkColumnname, String extTablename, String extTablePk) {
		Select select = null;
		try {
			// Parse failures are logged and leave sql as given, because sql is reassigned only
			// after the tree has been rewritten.
			select = (Select) CCJSqlParserUtil.parse(sql);
			// 处理Select
			processSelectBody(select.getSelectBody(), originTablename, extTablename, pkColumnname,
					columnInfo, extTablePk);

			sql = select.toString();
			int whereIndex = sql.indexOf("where");
			whereIndex = whereIndex > 0 ? whereIndex : sql.indexOf("WHERE");
			// The key patch needs the main table alias set by processFromItem; other select bodies
			// are regenerated but not patched.
			if (select.getSelectBody() instanceof PlainSelect) {
				PlainSelect plainSelect = (PlainSelect) select.getSelectBody();
				Table mainTable = (Table) plainSelect.getFromItem();
				sql = replaceKey(sql, pkColumnname, whereIndex, mainTable.getAlias().getName());
			}

		} catch (JSQLParserException e) {
			logger.error("Fail to parse sql " + sql, e);
		}
		return sql;
	}

	/**
	 * 过滤where之后所有字段(**.id,id等)主键字段
	 * 
	 * @param sql
	 * @param pkColumnname
	 * @param whereIndex
	 * @param mainTablename
	 * @return
	 */
	private static String replaceKey(String sql, String pkColumnname, int whereIndex,
			String mainTablename) {
		// whereIndex of 0 or -1 means there is no WHERE, and nothing is patched. The patterns
		// ignore case, so the text from WHERE onward keeps its original case.
		if (whereIndex > 0) {
			String beforeWhere = sql.substring(0, whereIndex);
			String afterWhere = sql.substring(whereIndex);
			// The key is replaced before ts and dr, and each pass works on the result of the one
			// before. Example with key id and alias tm: 'where id = ? and dr = 0' becomes 'where
			// tm.id = ? and tm.dr = 0'.
			afterWhere = replacePK(afterWhere, pkColumnname, mainTablename);
			afterWhere = replaceTsAndDr(afterWhere, PATTERN_TS, "ts", mainTablename);
			afterWhere = replaceTsAndDr(afterWhere, PATTERN_DR, "dr", mainTablename);
			sql = new StringBuilder(beforeWhere).append(afterWhere).toString();
		}
		return sql;
	}

	/**
	 * 判断实体 对应的keyword是否存在与SQL语句中
	 *
	 * @param entityInfo
	 * @param sql
	 * @return
	 */
	private static boolean judgeNeedJoin(String sql, EntityInfo entityInfo,
			List<ORMColumnInfo> extColumns) {
		// Without an extension table name there is nothing to join.
		if (StringUtils.isBlank(entityInfo.getExtTablename())) {
			return false;
		}
		Matcher matcherSelectAll = PATTERN_SELECTALL.matcher(sql);
		if (matcherSelectAll.matches()) {
			return true;
		}

		// Each extension column name is put into a regex as it is and searched for after '(',
		// whitespace or a comma; the trailing class is optional, so it does not narrow a find().
		// One hit is enough.
		for (ORMColumnInfo ormColumnInfo : extColumns) {

			Pattern pattern = Pattern.compile(
					new StringBuilder("[\\(\\s,]+").append(ormColumnInfo.getColumnName())
							.append("[\\s*=]?").toString(), Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(sql);
			if (matcher.find()) {
				return true;
			}
		}
		return false;

	}

	/**
	 * 替换主表id为maintablename.id
	 * 
	 * @param originText
	 * @param columnName
	 * @param alias
	 * @return
	 */
	private static String replacePK(String originText, String columnName, String alias) {
		StringBuilder builder = new StringBuilder();
		// Built for the key name in the same shape as PATTERN_TS, so only unqualified key names
		// followed by a comparison, IN or LIKE are changed.
		Pattern pattern = Pattern.compile(
				new StringBuilder("\\(?\\s+(").append(columnName)
						.append(")\\b\\s*(?:[=<>!]|in\\b|like\\b)")
						.toString(), Pattern.CASE_INSENSITIVE);
		builder = replaceStr(originText, columnName, alias, builder, pattern);

		// An empty builder means no match, and the input is returned as it is.
		return builder.length() == 0 ? originText : builder.toString();
	}

	/**
	 * Each match is copied into the builder with the name inside it replaced by alias.name, and
	 * the text around the matches is kept.
	 */
	private static StringBuilder replaceStr(String originText, String columnName, String alias,
			StringBuilder builder, Pattern pattern) {
		Matcher matcher = pattern.matcher(originText);
		// end marks where the last match stopped, and the text between matches is copied verbatim.
		int end = 0;
		while (matcher.find()) {
			builder.append(originText.substring(end, matcher.start()));
			String temp = originText.substring(matcher.start(), matcher.end());
			// Inside the matched piece, every case-insensitive occurrence of the name becomes
			// alias.columnName in the case passed in; for example ' TS >' with alias tm and name
			// ts becomes ' tm.ts >'.
			builder.append(
					temp.replaceAll(new StringBuilder("(?i)").append(columnName).toString(),
							new StringBuilder(String.valueOf(alias)).append(".").append(columnName).toString()));
			end = matcher.end();
		}
		// With no match nothing is appended, and callers read the empty builder as no change.
		if (end > 0) {
			builder.append(originText.substring(end));
		}
		return builder;
	}

	/**
	 * Applies one of the fixed ts or dr patterns and returns the input unchanged when it finds
	 * nothing.
	 */
	private static String replaceTsAndDr(String originText, Pattern pattern, String columnName,
			String alias) {
		StringBuilder builder = new StringBuilder();
		builder = replaceStr(originText, columnName, alias, builder, pattern);

		return builder.length() == 0 ? originText : builder.toString();
	}

	/**
	 * 解析Select
	 * 
	 * @param selectBody
	 *            Select Body对象
	 * @param originTablname
	 *            主表名
	 * @param extTablename
	 *            副表名
	 * @param pkColumnname
	 *            主表主键
	 * @param columnInfo
	 *            副表列信息
	 */
	private static void processSelectBody(SelectBody selectBody, String originTablname,
			String extTablename, String pkColumnname, ColumnInfo columnInfo, String extTablePk) {
		// 处理PlainSelect
		if (selectBody instanceof PlainSelect) {
			// Only a PlainSelect is rewritten; other bodies such as set operations pass through
			// unchanged.
			processPlainSelect((PlainSelect) selectBody, originTablname, extTablename, pkColumnname,
					columnInfo, extTablePk);

		}
	}

	/**
	 * 处理表达式 PlainSelect
	 * 
	 * @param plainSelect
	 *            PlainSelect对象
	 * @param originTablname
	 *            主表名
	 * @param extTablename
	 *            副表名
	 * @param pkColumnname
	 *            主表主键
	 * @param columnInfo
	 *            副表列信息
	 */
	private static void processPlainSelect(PlainSelect plainSelect, String originTablname,
			String extTablename, String pkColumnname, ColumnInfo columnInfo, String extTablePk) {

		// The FROM table is aliased first, so that dealJoin and the later key patch can read its
		// alias.
		if (plainSelect.getFromItem() != null) {
			processFromItem(plainSelect.getFromItem(), originTablname, extTablename);
		}
		if (plainSelect.getJoins() != null && plainSelect.getJoins().size() > 0) {
			List<Join> joins = plainSelect.getJoins();
			boolean hasExtJoin = false;
			// Extension and main tables that already appear in joins are aliased too. hasExtJoin
			// records whether any Table join is the extension table.
			for (Join join : joins) {
				if (join.getRightItem() != null) {
					if (join.getRightItem() instanceof Table) {
						hasExtJoin = hasExtJoin || ((Table) join.getRightItem()).getName()
								.equalsIgnoreCase(extTablename);
					}
					processFromItem(join.getRightItem(), originTablname, extTablename);

				}
			}
			// When a join already names the extension table, neither the select items nor the
			// joins are changed; only aliases were set.
			if (!hasExtJoin) {
				dealJoin(plainSelect, columnInfo, extTablename, pkColumnname, extTablePk);
			}
		} else {
			dealJoin(plainSelect, columnInfo, extTablename, pkColumnname, extTablePk);
		}
	}

	/**
	 * 主表关联从表，增加语句 查询字段条数，SELECT后字段
	 * 
	 * @param plainSelect
	 * @param columnInfo
	 * @param extTablename
	 */
	private static void dealJoin(PlainSelect plainSelect, ColumnInfo columnInfo,
			String extTablename, String pkColumnname, String extTablePk) {
		// The FROM item is cast to Table and its alias name is read later, so this path needs a
		// plain, aliased table as the main source.
		List<SelectItem> selectItemList = plainSelect.getSelectItems();
		Table mainTable = (Table) plainSelect.getFromItem();
		List<String> extColumns = Arrays.asList(columnInfo.getExtColumnNames(null));
		processSelectItem(selectItemList, mainTable, extColumns, pkColumnname);
		addJoin(plainSelect, extTablename, pkColumnname, mainTable, extTablePk);

	}

	/**
	 * 处理查询Item
	 * 
	 * @param selectItemList
	 *            原始items
	 * @param mainTable
	 *            主表列
	 * @param extColumnList
	 *            副表列
	 * @param pkName
	 *            主表主键
	 */
	private static void processSelectItem(List<SelectItem> selectItemList, Table mainTable,
			List<String> extColumnList, String pkName) {
		// New items are collected in modifyList and appended after the loop, because adding to
		// selectItemList while its iterator is in use would break the iteration; as a result the
		// expanded columns end up after the other items.
		List<SelectItem> modifyList=new ArrayList<>();
		Iterator<SelectItem> itemIterator = selectItemList.iterator();
		while (itemIterator.hasNext()) {
			SelectItem selectItem = itemIterator.next();
			// A bare star is removed and replaced by mainAlias.* followed by te.col for each
			// extension column except the key.
			if (selectItem instanceof AllColumns) {
				itemIterator.remove();
				AllTableColumns allTableColumns = new AllTableColumns(
						new Table(mainTable.getAlias().getName()));
				modifyList.add(allTableColumns);
				for (String extColumn : extColumnList) {
					if (!extColumn.equals(pkName)) {
						SelectExpressionItem extSelectItem = new SelectExpressionItem();
						extSelectItem.setExpression(new Column(new Table(ALIAS_EXT), extColumn));
						modifyList.add(extSelectItem);
					}
				}

			} else if (selectItem instanceof AllTableColumns) {
				AllTableColumns allTableColumns = (AllTableColumns) selectItem;
				// A qualified star is kept. Extension columns are appended only when its qualifier
				// equals the main alias, ignoring case, so a star qualified by the table's own
				// name gets none.
				if (allTableColumns.getTable() != null && mainTable.getAlias().getName()
						.equalsIgnoreCase(allTableColumns.getTable().getName())) {
					for (String extColumn : extColumnList) {
						if (!extColumn.equals(pkName)) {
							SelectExpressionItem extSelectItem = new SelectExpressionItem();
							extSelectItem.setExpression(new Column(new Table(ALIAS_EXT), extColumn));
							modifyList.add(extSelectItem);
						}
					}
				}
			} else if (selectItem instanceof SelectExpressionItem) {
				SelectExpressionItem selectExpressionItem = (SelectExpressionItem) selectItem;
				if (selectExpressionItem.getExpression() instanceof Column) {
					Column column = (Column) selectExpressionItem.getExpression();
					// Column.toString() includes any qualifier, so only an unqualified name can
					// match the upper-cased extension list. An unqualified name outside it, or one
					// qualified by the main table's real name, is requalified with the main alias;
					// names qualified by other tables are left alone.
					if (extColumnList.contains(column.toString().toUpperCase())
							&& !pkName.equalsIgnoreCase(column.toString())) {
						column.setTable(new Table(ALIAS_EXT));
					} else if (column.getTable() == null
							|| StringUtils.isBlank(column.getTable().getName())
							|| column.getTable().getName().equalsIgnoreCase(mainTable.getName())) {
						column.setTable(new Table(mainTable.getAlias().getName()));
					}
				}
			}
		}
		selectItemList.addAll(modifyList);
	}

	/**
	 * 添加 主从表联查语句
	 * 
	 * @param plainSelect
	 * @param extTablename
	 * @param pkColumnname
	 * @param mainTable
	 * @param extTablePk
	 */
	private static void addJoin(PlainSelect plainSelect, String extTablename, String pkColumnname,
			Table mainTable, String extTablePk) {
		// Builds LEFT JOIN ext te ON mainAlias.pk = te.extTablePk, creating the join list when the
		// select has none.
		Join join = new Join();
		Table extTable = new Table();
		extTable.setName(extTablename);
		extTable.setAlias(new Alias(ALIAS_EXT));
		join.setRightItem(extTable);
		join.setLeft(true);
		EqualsTo expression = new EqualsTo();
		expression.setLeftExpression(
				new Column(new Table(mainTable.getAlias().getName()), pkColumnname));
		expression.setRightExpression(new Column(new Table(ALIAS_EXT), extTablePk));
		join.setOnExpression(expression);
		if (plainSelect.getJoins() == null) {
			List<Join> joinList = new ArrayList<>();
			plainSelect.setJoins(joinList);
		}
		// first, right after the main table, so that a comma join after it can't hide it
		plainSelect.getJoins().add(0, join);
	}

	/**
	 * 对主表和辅助表进行别名处理
	 * 
	 * @param fromItem
	 * @param originTablename
	 * @param extTablename
	 */
	private static void processFromItem(FromItem fromItem, String originTablename,
			String extTablename) {
		// Only plain tables are aliased, and only when they have no alias yet; subqueries and
		// other items pass through, and existing aliases are kept and used by later steps.
		if (fromItem instanceof Table) {
			Table table = (Table) fromItem;
			// 主表加主表别名
			if (table.getName().equalsIgnoreCase(originTablename)) {
				if (table.getAlias() == null) {
					table.setAlias(new Alias(ALIAS_MAIN));
				}
			}
			// 其他表加其他表别名
			else if (table.getName().equalsIgnoreCase(extTablename)) {
				if (table.getAlias() == null) {
					table.setAlias(new Alias(ALIAS_EXT));
				}
			}
		}
	}

}
