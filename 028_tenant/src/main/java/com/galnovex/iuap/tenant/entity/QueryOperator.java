/*
 * Enumerates query operators: LIKE and EQUAL for matching, AND and OR for combining.
 */
package com.galnovex.iuap.tenant.entity;

public enum QueryOperator {
    LIKE,
    EQUAL,
    AND,
    OR
}
