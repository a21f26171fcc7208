/*
 * Ordered list of positional values for one statement. JdbcSession turns it into the argument
 * array, so the order of addParam calls must match the order of the ? placeholders.
 */
package com.galnovex.iuap.persistence.jdbc.framework;

import java.util.ArrayList;
import java.util.List;

/**
 * SQL的参数，按占位符顺序.
 */
public class SQLParameter {

    private List parameters = new ArrayList();

    public void addParam(Object param) {
        parameters.add(param);
    }

    public void addParam(String param) {
        parameters.add(param);
    }

    /**
     * Returns the live list, so changes made through it affect later binding.
     */
    public List getParameters() {
        return parameters;
    }

    public int getCountParams() {
        return parameters.size();
    }

    @Override
    public String toString() {
        return parameters.toString();
    }
}
