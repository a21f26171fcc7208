/*
 * Builds a QueryTreeBuilder from a QuerySession. Each method creates a builder and loads the
 * session's select, condition and order paths through initParam. The two SQL methods then call
 * generateCommonSQLs, and they differ only in the boolean passed to the constructor.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion;

public class QueryTreeBuilderFactory {

	public static QueryTreeBuilder createTreeBuilderForCommon(QuerySession session) {
		QueryTreeBuilder builder = new QueryTreeBuilder(session,
				false);
		initParam(builder, session);
		builder.generateCommonSQLs();
		return builder;
	}
	
	/**
	 * 生成子表查询构造整树
	 */
	public static QueryTreeBuilder createTreeBuilderForIn(QuerySession session) {
		QueryTreeBuilder builder = new QueryTreeBuilder(session,
				true);
		initParam(builder, session);
		builder.generateCommonSQLs();
		return builder;
	}

	private static void initParam(QueryTreeBuilder builder,
			QuerySession session) {
		// Paths are added before any SQL generation, because generateCommonSQLs runs on what these
		// calls load.
		builder.addSelectPath(session.getPathList());
		builder.addConditionPath(session.getConditionPathList());
		builder.addOrderPath(session.getOrderPathList());
	}
	
	/**
	 * 生成根节点
	 */
	public static DASNode genRootNode(QuerySession session) {
		// Paths are loaded but no SQL is generated, so only the tree built from the paths is
		// returned.
		QueryTreeBuilder builder = new QueryTreeBuilder(session, false);
		initParam(builder,session);
		return builder.getRootNode();
	}

}
