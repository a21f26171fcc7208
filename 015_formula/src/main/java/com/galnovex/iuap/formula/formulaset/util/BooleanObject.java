/*
 * Wraps a primitive boolean in a serializable object that compares equal to a BooleanObject or a
 * Boolean with the same value.
 */
package com.galnovex.iuap.formula.formulaset.util;

import java.io.Serializable;

/**
 * 象Integer，Double等一样把基本类型boolean封装成 一个对象
 * 
 */

public class BooleanObject implements Serializable {

    private boolean m_value = false;

    public BooleanObject(boolean value) {
        m_value = value;
    }

    /**
     * A null Boolean leaves the value false.
     */
    public BooleanObject(Boolean value) {
        if (value != null) {
            m_value = value.booleanValue();
        }
    }

    /**
     * Only the text true, in any letter case, gives true; null and any other text give false.
     */
    public BooleanObject(String s) {
        m_value = toBoolean(s);
    }

    public boolean booleanValue() {
        return m_value;
    }

    public Integer toInt() {
        return (m_value ? 1 : 0);
    }

    /**
     * Uses the same constants as java.lang.Boolean, so it hashes like a Boolean of the same value.
     */
    public int hashCode() {
        return (m_value ? 1231 : 1237);
    }

    public boolean equals(Object obj) {
        if (obj instanceof BooleanObject) {
            return m_value == ((BooleanObject) obj).m_value;
        }
        if (obj instanceof Boolean) {
            return m_value == ((Boolean) obj).booleanValue();
        }
        return false;
    }

    private boolean toBoolean(String name) {
        return ((name != null) && name.equalsIgnoreCase("true"));
    }

}
