package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.expression;

import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.ICriterion;

import java.util.ArrayList;
import java.util.List;

/**
 * 预编译方式generateSQL约束提取</br>
 * 
 */

public class PreparedRestrictions {
	/**
	 * Not instantiable
	 */
	PreparedRestrictions() {
	}

	/**
	 * Apply an "equal" constraint to the named property
	 *
	 * @param property
	 * @return Criterion
	 */
	public static SimpleExpression eq(String property) {
		// The value slot holds the literal "?" and no real value; the SQL text still ends in " ?"
		// because SimpleExpression always writes its own placeholder.
		SimpleExpression simpleExpression = new SimpleExpression(property, "?", "=");
		return simpleExpression;
	}

	/**
	 * Apply a "not equal" constraint to the named property
	 *
	 * @param property
	 * @return Criterion
	 */
	public static SimpleExpression ne(String property) {
		SimpleExpression simpleExpression = new SimpleExpression(property, "?", "<>");
		return simpleExpression;
	}

	/**
	 * Apply a "greater than" constraint to the named property
	 *
	 * @param property
	 * @return Criterion
	 */
	public static SimpleExpression gt(String property) {
		SimpleExpression simpleExpression = new SimpleExpression(property, "?", ">");
		return simpleExpression;

	}

	/**
	 * Apply a "greater than or equal" constraint to the named property
	 *
	 * @param property
	 * @return Criterion
	 */
	public static SimpleExpression ge(String property) {
		SimpleExpression simpleExpression = new SimpleExpression(property, "?", ">=");
		return simpleExpression;
	}

	/**
	 * Apply a "less than" constraint to the named property
	 *
	 * @param property
	 * @return Criterion
	 */
	public static SimpleExpression lt(String property) {
		SimpleExpression simpleExpression = new SimpleExpression(property, "?", "<");
		return simpleExpression;
	}

	/**
	 * Apply a "less than or equal" constraint to the named property
	 *
	 * @param property
	 * @return Criterion
	 */
	public static SimpleExpression le(String property) {
		SimpleExpression simpleExpression = new SimpleExpression(property, "?", "<=");
		return simpleExpression;
	}

	/**
	 * Apply a "like" constraint to the named property
	 *
	 * @param property
	 * @return Criterion
	 */
	public static SimpleExpression like(String property) {
		SimpleExpression simpleExpression = new SimpleExpression(property, "?", "like");
		return simpleExpression;

	}

	/**
	 * Return the conjuction of two expressions
	 *
	 * @param lhs
	 * @param rhs
	 * @return Criterion
	 */
	public static LogicalExpression and(ICriterion lhs, ICriterion rhs) {
		// A fresh two-element list in lhs, rhs order; the SQL keeps that order.
		List<ICriterion> criterions = new ArrayList<ICriterion>();
		criterions.add(lhs);
		criterions.add(rhs);
		return new LogicalExpression(criterions, "and");
	}

	/**
	 * Return the conjuction of a list of expressions
	 *
	 * @param criterions
	 * @return Criterion
	 */
	public static LogicalExpression and(List<ICriterion> criterions) {
		// The caller's list reference is handed on as it is.
		return new LogicalExpression(criterions, "and");
	}

	/**
	 * Return the disjuction of two expressions
	 *
	 * @param lhs
	 * @param rhs
	 * @return Criterion
	 */
	public static LogicalExpression or(ICriterion lhs, ICriterion rhs) {
		List<ICriterion> criterions = new ArrayList<ICriterion>();
		criterions.add(lhs);
		criterions.add(rhs);
		return new LogicalExpression(criterions, "or");
	}

	/**
	 * Return the disjuction of a list of expressions
	 *
	 * @param criterions
	 * @return Criterion
	 */
	public static LogicalExpression or(List<ICriterion> criterions) {
		return new LogicalExpression(criterions, "or");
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
		// Builds the same NullExpression as isNull, so isEmpty and isNull produce identical
		// clauses.
		return new NullExpression(property);
	}

	/**
	 * Apply a "between" constraint to the named property
	 *
	 * @param property
	 * @return Criterion
	 */
	public static ICriterion between(String property) {
		// Both bounds are "?" as given, lower bound first, then upper.
		return new BetweenExpression(property, "?", "?");
	}


}
