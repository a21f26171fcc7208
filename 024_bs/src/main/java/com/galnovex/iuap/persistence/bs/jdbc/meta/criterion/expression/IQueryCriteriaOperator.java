/*
 * Holds the SQL operator keywords for query criteria as lowercase string constants, including
 * negated forms and the two logical connectives; NEQ and NEQ2 are two spellings of not-equal.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.expression;

public interface IQueryCriteriaOperator {
	public static final String ISNULL = "is null";
	public static final String ISNOTNULL = "is not null";
	public static final String EQ = "=";
	public static final String IN = "in";
	public static final String NEQ = "<>";
	public static final String NEQ2 = "!=";
	public static final String NIN = "not in";
	public static final String GT = ">";
	public static final String LT = "<";
	public static final String GE = ">=";
	public static final String LE = "<=";
	public static final String LIKE = "like";
	public static final String NLIKE = "not like";
	public static final String BETWEEN = "between";
	public static final String AND = "and";
	public static final String OR = "or";

}
