/*
 * Small formula helpers: a null test and the splitting of a multi-formula string.
 */
package com.galnovex.iuap.formula.formulaset.util;

/**
 * 与公式相关的内部方法工具类
 * 
 */
public class FormulaUtils {
    public static boolean isParamNull(Object obj) {
        if (obj == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 分割公式 支持用反斜杠转义分号的分隔方式，如"\;"将不被视为分隔符
     * 
     * @param formulaStr
     * @return
     */
    public static String[] splitFormulaStr(String formulaStr) {
        // Splits on semicolons not preceded by a backslash. For a\;b;c this gives a\;b and c, and
        // the loop then turns the first part into a;b.
        String[] resArr = formulaStr.split("(?<!\\\\);");
        // 替换成允许显示的分号
        for (int i = 0; i < resArr.length; i++) {
            resArr[i] = resArr[i].replace("\\;", ";");
        }
        return resArr;
    }
}
