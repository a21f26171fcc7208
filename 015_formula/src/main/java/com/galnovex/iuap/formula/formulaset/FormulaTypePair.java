/*
 * Pairs a map from zero-based argument position to expected type with the function's return type;
 * FormulaTypeRuleAnalyser matches call arguments against these maps.
 */
package com.galnovex.iuap.formula.formulaset;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class FormulaTypePair {

    private Map<Integer, IFormulaValidateType> index2ParamTypeMap = new HashMap<Integer, IFormulaValidateType>();
    private IFormulaValidateType returnType;

    public FormulaTypePair() {
    }

    /**
     * Uses the given map itself, so later changes the caller makes show up here.
     */
    public FormulaTypePair(Map<Integer, IFormulaValidateType> index2ParamType, IFormulaValidateType returnType) {
        this.index2ParamTypeMap = index2ParamType;
        this.returnType = returnType;
    }

    /**
     * Keys each entry by its list position, e.g. [STRING, INT] gives {0=STRING, 1=INT}; a null
     * list leaves the map empty.
     */
    public FormulaTypePair(List<IFormulaValidateType> paramType, IFormulaValidateType returnType) {
        if (paramType != null) {
            for (int i = 0; i < paramType.size(); i++) {
                this.index2ParamTypeMap.put(i, paramType.get(i));
            }

        }
        this.returnType = returnType;
    }


    /**
     * Same position keying as the list form; a null array leaves the map empty.
     */
    public FormulaTypePair(IFormulaValidateType[] paramType, IFormulaValidateType returnType) {
        if (paramType != null) {
            for (int i = 0; i < paramType.length; i++) {
                this.index2ParamTypeMap.put(i, paramType[i]);
            }
        }
        this.returnType = returnType;
    }

    public Map<Integer, IFormulaValidateType> getIndex2ParamTypeMap() {
        return index2ParamTypeMap;
    }

    public void setIndex2ParamTypeMap(Map<Integer, IFormulaValidateType> index2ParamTypeMap) {
        this.index2ParamTypeMap = index2ParamTypeMap;
    }

    public IFormulaValidateType getReturnType() {
        return returnType;
    }

    public void setReturnType(IFormulaValidateType returnType) {
        this.returnType = returnType;
    }
}
