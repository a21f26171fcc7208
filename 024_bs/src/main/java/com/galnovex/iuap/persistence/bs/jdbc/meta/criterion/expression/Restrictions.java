package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.expression;

import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.ICriterion;

import java.util.Arrays;
import java.util.List;

/**
 * feature:The "entity-path" in the project code used in the platform can
 * directly obtain the query criteria. 
 * 
 */
public class Restrictions {

	/**
	 * Apply an "equal" constraint to the named property
	 *
	 * @param property
	 * @param value
	 * @return Criterion
	 */
	public static SimpleExpression eq(String property, Object value) {
		// Unlike PreparedRestrictions, the real value is stored and later bound as a parameter.
		SimpleExpression simpleExpression = new SimpleExpression(property, value, "=");
		return simpleExpression;
	}

	/**
	 * Apply a "not equal" constraint to the named property
	 *
	 * @param property
	 * @param value
	 * @return Criterion
	 */
	public static SimpleExpression ne(String property, String value) {
		// Only ne limits the value to String; the other comparisons accept any Object.
		SimpleExpression simpleExpression = new SimpleExpression(property, value, "<>");
		return simpleExpression;
	}

	/**
	 * Apply a "greater than" constraint to the named property
	 *
	 * @param property
	 * @param value
	 * @return Criterion
	 */
	public static SimpleExpression gt(String property, Object value) {
		SimpleExpression simpleExpression = new SimpleExpression(property, value, ">");
		return simpleExpression;

	}

	/**
	 * Apply a "greater than or equal" constraint to the named property
	 *
	 * @param property
	 * @param value
	 * @return Criterion
	 */
	public static SimpleExpression ge(String property, Object value) {
		SimpleExpression simpleExpression = new SimpleExpression(property, value, ">=");
		return simpleExpression;
	}

	/**
	 * Apply a "less than" constraint to the named property
	 *
	 * @param property
	 * @param value
	 * @return Criterion
	 */
	public static SimpleExpression lt(String property, Object value) {
		SimpleExpression simpleExpression = new SimpleExpression(property, value, "<");
		return simpleExpression;
	}

	/**
	 * Apply a "less than or equal" constraint to the named property
	 *
	 * @param property
	 * @param value
	 * @return Criterion
	 */
	public static SimpleExpression le(String property, Object value) {
		SimpleExpression simpleExpression = new SimpleExpression(property, value, "<=");
		return simpleExpression;
	}

	/**
	 * Apply a "like" constraint to the named property
	 *
	 * @param property
	 * @param value
	 * @return Criterion
	 */
	public static SimpleExpression like(String property, Object value) {
		SimpleExpression simpleExpression = new SimpleExpression(property, value, "like");
		return simpleExpression;

	}

	/**
	 * Apply a "like" constraint to the named property
	 *
	 * @param propertyName
	 * @param value
	 * @param matchMode
	 * @return Criterion
	 */
	public static SimpleExpression like(String propertyName, String value, MatchMode matchMode) {
		// The match mode rewrites the value before it is stored; a null matchMode throws
		// NullPointerException here.
		SimpleExpression simpleExpression = new SimpleExpression(propertyName, matchMode.toMatchString(value), "like");
		return simpleExpression;
	}

	/**
	 * Return the conjuction of the given expressions
	 *
	 * @param lhs
	 * @return Criterion
	 */
	public static LogicalExpression and(ICriterion... lhs) {

		// Arrays.asList wraps the varargs array in a fixed-size list, so adding to it later throws
		// UnsupportedOperationException; with no arguments the list is empty.
		return new LogicalExpression(Arrays.asList(lhs), "and");
	}

	/**
	 * Return the disjuction of the given expressions
	 *
	 * @param lhs
	 * @return Criterion
	 */
	public static LogicalExpression or(ICriterion... lhs) {
		// Same list rules as and: fixed size, backed by the varargs array, empty when called with
		// no arguments.
		return new LogicalExpression(Arrays.asList(lhs), "or");
	}

	/**
	 * Apply a "equals null" constraint to the named property
	 *
	 * @param property
	 * @return Criterion
	 */
	public static ICriterion isNull(String property) {
		return new NullExpression(property);
	}

	/**
	 * Apply a "is not null" constraint to the named property
	 *
	 * @param property
	 * @return Criterion
	 */
	public static ICriterion isNotNull(String property) {
		return new NotNullExpression(property);
	}

	/**
	 * Apply a "equals null" constraint to the named property
	 *
	 * @param property
	 * @return Criterion
	 */
	public static ICriterion isEmpty(String property) {
		return new NullExpression(property);
	}

	/**
	 * Apply a "between" constraint to the named property
	 *
	 * @param property
	 * @param lo            value
	 * @param hi            value
	 * @return Criterion
	 */
	public static ICriterion between(String property, Object lo, Object hi) {
		return new BetweenExpression(property, lo, hi);
	}

	/**
	 * Apply an "in" constraint to the named property
	 *
	 * @param property
	 * @param values
	 * @return Criterion
	 */
	public static ICriterion in(String property, Object[] values) {
		// A null array throws NullPointerException; the list is fixed-size and backed by the
		// caller's array, so later writes to the array show through.
		return new InExpression(property, Arrays.asList(values));
	}

	/**
	 * Apply an "in" constraint to the named property
	 *
	 * @param property
	 * @param values
	 * @return Criterion
	 */
	public static ICriterion in(String property, List values) {
		// The raw list is passed on without a check on its element types.
		return new InExpression(property, values);
	}

	/**
	 * Apply a "in subquery" constraint to the named property
	 *
	 * @param property
	 * @param subSql
	 * @return Criterion
	 */
	public static ICriterion in(String property, String subSql) {
		// subSql is kept as SQL text, not as a bound parameter.
		return new InExpression(property, subSql);
	}

	/**
	 * Apply a "not in" constraint to the named property
	 *
	 * @param property
	 * @param values
	 * @return Criterion
	 */
	public static ICriterion notIn(String property, List values) {
		// not in is built by wrapping an in clause in NotExpression; there is no array overload
		// for it.
		return new NotExpression(new InExpression(property, values));
	}

	/**
	 * Apply a "not in subquery" constraint to the named property
	 *
	 * @param property
	 * @param subSql
	 * @return Criterion
	 */
	public static ICriterion notIn(String property, String subSql) {
		return new NotExpression(new InExpression(property, subSql));
	}


	/*** @see SizeExpression */
	public static ICriterion sizeEq(String property, int size) {
		// The operator is always "=".
		return new SizeExpression(property, size, "=");
	}

}
