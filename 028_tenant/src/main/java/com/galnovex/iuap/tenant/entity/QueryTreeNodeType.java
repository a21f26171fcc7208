/*
 * Marks a query tree node as either a logic operator or a condition.
 */
package com.galnovex.iuap.tenant.entity;

public enum  QueryTreeNodeType {
    LOGIC_OPERATOR,
    CONDITION
}
