/*
 * Base class for single-character operator rewrites. convert scans the formula and doubles each
 * getCharToBeFound character unless its neighbour is in the pre- or post-limited set; the array
 * form does this to every element in place. Subclasses only supply the three character hooks.
 */
package com.galnovex.iuap.formula.formulaset.preconvert;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 单个字符的默认转换类
 */
public abstract class DefaultCharConvertor implements IPreConvert {
    private Logger logger = LoggerFactory.getLogger(DefaultCharConvertor.class);

    /**
     * 该方法应该是通用的，不用做修改,该方法用于对单个符号进行重复的转换 例如： &替换为&&，|替换为||，=替换为==
     *
     * @param formula
     * @return 经过处理的公式
     */
    @Override
    public String convert(String formula) {
        for (int i = 0; i < formula.length(); i++) {
            // The inserted copy is visited next, with the original as its previous character, so
            // the target character must be in getPreLimitedChar or the scan keeps inserting.
            // Example with '=': a=b becomes a==b, then index 2 is skipped because index 1 holds
            // '='.
            if ((formula.charAt(i) == getCharToBeFound())
                    && ((i <= 0) || !isChar(getPreLimitedChar(),
                    formula.charAt(i - 1)))
                    && ((i >= (formula.length() - 1)) || !isChar(
                    getPostLimitedChar(), formula.charAt(i + 1)))) {
                if (i == (formula.length() - 1)) {
                    formula = formula.substring(0, i + 1)
                            + String.valueOf(getCharToBeFound());
                } else {
                    formula = formula.substring(0, i + 1)
                            + String.valueOf(getCharToBeFound())
                            + formula.substring(i + 1, formula.length());
                }
            }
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
        // Elements are replaced in the passed array, which is also returned.
        for (int i = 0; i < formula.length; i++) {
            String s = formula[i];
            formula[i] = convert(s);
        }
        return formula;
    }

    /**
     * 需要查找替换的字符 This method need to be overrided
     *
     * @return 返回需要查找字符串
     */
    public String getStringToBeFound() {
        // The character scan calls neither this nor getStringToBeReplaced.
        logger.debug("This method need to be overrided");
        return null;
    }

    /**
     * 将要替换为的字符
     *
     * @return 返回需要替换为的字符串
     */
    public String getStringToBeReplaced() {
        logger.debug("This method need to be overrided");
        return null;
    }

    /**
     * 需要替换的字符<br>
     * 该类，直接录入需要替换的字符即可
     */
    public abstract char getCharToBeFound();

    /**
     * 如果前一个字符为这些字符中之一，不进行处理
     *
     */
    protected abstract char[] getPreLimitedChar();

    /**
     * 如果后一个字符为这些字符中之一，不进行处理
     */
    protected abstract char[] getPostLimitedChar();

    protected boolean isChar(char[] charArr, char ch) {
        // A null set limits nothing.
        if (charArr == null)
            return false;
        for (int i = 0; i < charArr.length; i++) {
            if (charArr[i] == ch)
                return true;
        }
        return false;
    }
}
