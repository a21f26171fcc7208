/*
 * Turns each lone '|' into '||' through the shared scan; a '|' next to another '|', as in '||', is
 * left as is.
 */
package com.galnovex.iuap.formula.formulaset.preconvert;

/**
 * '|'的转换器<br>
 * 处理|的转换类
 *
 */
public class OrOperatorConvertor extends DefaultCharConvertor {

    @Override
    public char getCharToBeFound() {

        return '|';
    }

    @Override
    protected char[] getPreLimitedChar() {

        return new char[]{'|'};
    }

    @Override
    protected char[] getPostLimitedChar() {

        return new char[]{'|'};
    }

}
