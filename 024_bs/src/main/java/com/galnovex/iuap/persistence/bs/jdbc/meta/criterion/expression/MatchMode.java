/*
 * Wraps a pattern in SQL like wildcards; for example, ANYWHERE turns "ab" into "%ab%".
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.expression;

/**
 * like的匹配方式.
 */
public enum MatchMode {

	EXACT, START, END, ANYWHERE;

	public String toMatchString(String pattern) {
		switch (this) {
			case START: return pattern + '%';
			case END: return '%' + pattern;
			case ANYWHERE: return '%' + pattern + '%';
			// EXACT returns the pattern unchanged, with no wildcard.
			default: return pattern;
		}
	}
}
