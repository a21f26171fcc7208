/*
 * Keeps per-function lookup tables keyed by the function string: class name, argument types,
 * return type and call method, each in its own raw Map. The add methods go through the getters,
 * which create an empty HashMap on first use, so callers can add entries without setting up any
 * map first. The three-map constructor stores the given maps themselves, so later additions and
 * clear() act on the caller's maps.
 */
package com.galnovex.iuap.formula.formulaset;

import java.util.HashMap;
import java.util.Map;

public class FormulaCustomFunctionCache {
    private Map className = null;
    private Map argType = null;
    private Map[][] argValue = null;
    private Map returnType = null;
    private Map callMethod = null;

    public FormulaCustomFunctionCache() {
    }

    /**
     * The first map becomes the class-name map, the second the argument-type map and the third the
     * return-type map; the call-method map stays unset until first use.
     */
    public FormulaCustomFunctionCache(Map column2VarMap, Map column2TableMap, Map column2ReferMap) {
        this.className = column2VarMap;
        this.argType = column2TableMap;
        this.returnType = column2ReferMap;
    }

    /**
     * Empties the class-name, argument-type and return-type maps in place; a null map is skipped
     * rather than created.
     */
    public void clear() {
        if (this.className != null) {
            this.className.clear();
        }

        if (this.argType != null) {
            this.argType.clear();
        }

        if (this.returnType != null) {
            this.returnType.clear();
        }

    }

    public Map getClassName() {
        if (this.className == null) {
            this.className = new HashMap();
        }

        return this.className;
    }

    public Map getArgType() {
        if (this.argType == null) {
            this.argType = new HashMap();
        }

        return this.argType;
    }

    public Map[][] getArgValue() {
        return this.argValue;
    }

    public Map getReturnType() {
        if (this.returnType == null) {
            this.returnType = new HashMap();
        }

        return this.returnType;
    }

    public Map getCallMethod() {
        if (this.callMethod == null) {
            this.callMethod = new HashMap();
        }

        return this.callMethod;
    }

    public void addClassName(String function, String className) {
        this.getClassName().put(function, className);
    }

    public void addArgType(String function, Class[] clazz) {
        this.getArgType().put(function, clazz);
    }

    public void addReturnType(String function, Class clazz) {
        this.getReturnType().put(function, clazz);
    }

    public void addCallMethod(String function, String method) {
        this.getCallMethod().put(function, method);
    }
}
