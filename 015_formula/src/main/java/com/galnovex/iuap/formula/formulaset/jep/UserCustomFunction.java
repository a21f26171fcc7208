/*
 * Serializable description of a user-defined formula function. It holds the name formulas call it
 * by, the name of its implementing class, and a kind code. It also holds string fields for a
 * method name, a return type and argument types. JEPExpressionParser reads only the name, which it
 * upper-cases, and the class name when it registers the function.
 */
package com.galnovex.iuap.formula.formulaset.jep;

import java.io.Serializable;

public class UserCustomFunction implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int Type_Extended = 0;
    public static final int Type_REFLECT = 1;

    /**
     * Set to Type_Extended by both constructors; the only other code declared here is
     * Type_REFLECT.
     */
    private int customType = Type_Extended;//类型
    private String functionName;
    private String functionClass;
    private String methodName;   //方法名称
    private String returnClassType ;//返回值类型
    private String[] argClassTypes;//参数类型

    public UserCustomFunction() {
    }

    /**
     * Sets only the name and class; the method, return-type and argument-type fields stay null.
     */
    public UserCustomFunction(String functionName, String functionClass) {
        this.functionName = functionName;
        this.functionClass = functionClass;
    }

    public String[] getArgClassTypes() {
        return this.argClassTypes;
    }

    public void setArgClassTypes(String[] argClassTypes) {
        this.argClassTypes = argClassTypes;
    }

    public int getCustomType() {
        return this.customType;
    }

    public void setCustomType(int customType) {
        this.customType = customType;
    }

    public String getFunctionClass() {
        return this.functionClass;
    }

    public void setFunctionClass(String functionClass) {
        this.functionClass = functionClass;
    }

    public String getFunctionName() {
        return this.functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getMethodName() {
        return this.methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getReturnClassType() {
        return this.returnClassType;
    }

    public void setReturnClassType(String returnClassType) {
        this.returnClassType = returnClassType;
    }
}
