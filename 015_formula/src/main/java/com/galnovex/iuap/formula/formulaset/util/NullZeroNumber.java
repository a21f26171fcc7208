/*
 * Number that reads as zero in every numeric form but prints as an empty string, so a missing
 * value counts as 0 in arithmetic yet shows blank.
 */
package com.galnovex.iuap.formula.formulaset.util;

public class NullZeroNumber extends Number implements java.lang.Comparable {

    private final Double m_zeroNumber = new Double(0);

    public double doubleValue() {

        return m_zeroNumber.doubleValue();
    }

    public float floatValue() {
        return m_zeroNumber.floatValue();
    }

    public int intValue() {
        return m_zeroNumber.intValue();
    }

    public long longValue() {
        return m_zeroNumber.longValue();
    }

    /**
     * The argument must be a Double; anything else fails the cast with a ClassCastException.
     */
    public int compareTo(Object o) {
        return m_zeroNumber.compareTo((java.lang.Double) o);
    }

    public String toString() {
        return "";
    }
}
