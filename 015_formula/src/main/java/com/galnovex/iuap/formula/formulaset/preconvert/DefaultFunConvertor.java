/*
 * Replaces whole substrings: each found string is swapped for the string at the same index via
 * StringUtil.replaceIgnoreCase. By default this turns <> into !=.
 */
package com.galnovex.iuap.formula.formulaset.preconvert;

import nc.vo.jcom.lang.StringUtil;

/**
 * 默认的函数转换器
 *
 */
public class DefaultFunConvertor implements IPreConvert {

    /**
     * 该方法应该是通用的，不用做修改
     *
     * @param formula
     * @return 经过处理的公式
     */
    @Override
    public String convert(String formula) {
        String[] strFind = getStringToBeFound();
        String[] strReplaced = getStringToBeReplaced();
        // Missing arrays, or arrays of unequal length, leave the formula unchanged, so every found
        // string has a partner.
        if (strFind == null || strReplaced == null
                || strFind.length != strReplaced.length) {
            return formula;
        }
        // Pairs are applied in array order, so later ones see the output of earlier ones.
        for (int i = 0; i < strFind.length; i++) {
            formula = StringUtil.replaceIgnoreCase(formula, strFind[i],
                    strReplaced[i]);
        }
        return formula;
    }

    /**
     * 对数组中的每一个公式均调用相同方法进行转换
     *
     * @param formula
     * @return 经过处理的公式
     */
    @Override
    public String[] convert(String[] formula) {
        // Elements are overwritten in the passed array, which is returned.
        for (int i = 0; i < formula.length; i++) {
            String s = formula[i];
            formula[i] = convert(s);
        }
        return formula;
    }

    /**
     * 需要替换的字符串数组
     */
    public String[] getStringToBeFound() {
        return new String[]{"<>"};
    }

    /**
     * 将要替换为的字符串数组
     */
    public String[] getStringToBeReplaced() {
        return new String[]{"!="};
    }
}
