/*
 * The brackets are passed as strings, so the caller picks an inclusive "[" "]" or exclusive "{"
 * "}" end for each side. Both values are inserted without escaping.
 */
package com.galnovex.iuap.search.query.pojo;

/**
 * A range condition, rendered as "field:[from TO to}" with the given brackets.
 */
public class BetweenExpression implements Criteriation {

    private final String fieldName;

    private final String fromValue;

    private final String toValue;

    private final String leftBracket;

    private final String rightBracket;

    public BetweenExpression(String fieldName, String fromValue, String toValue, String leftBracket, String rightBracket) {
        this.fieldName = fieldName;
        this.fromValue = fromValue;
        this.toValue = toValue;
        this.leftBracket = leftBracket;
        this.rightBracket = rightBracket;
    }

    @Override
    public String toQueryString() {
        // Example: ("price", "1", "20", "[", "]") renders price:[1 TO 20], while "}" on the right
        // gives price:[1 TO 20}, which leaves 20 out.
        return fieldName + ":" + leftBracket + fromValue + " TO " + toValue + rightBracket;
    }
}
