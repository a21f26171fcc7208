/*
 * Serializable holder that collects formula strings in insertion order and a variable-to-value
 * map; adding an existing variable name replaces its value.
 */
package com.galnovex.iuap.formula.formulaset.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公式对象（期望）包括：变量-变量值映射，以及公式； 序列化对象
 * 
 */
public class FormulaObject implements Serializable {

    /**
     * Duplicate formulas are kept, one entry per call.
     */
    private List<String> formulaList = new ArrayList<String>();

    private Map<String, Object> variableMap = new HashMap<String, Object>();

    public void addFormula(String formula) {
        this.formulaList.add(formula);
    }

    public void addVariable(String variable, Object variableValue) {
        this.variableMap.put(variable, variableValue);

    }
}
