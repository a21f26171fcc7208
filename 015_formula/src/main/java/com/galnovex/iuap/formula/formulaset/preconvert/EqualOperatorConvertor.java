/*
 * Doubles a lone '=' into '==', but leaves it after '!', '=', '>' or '<' or before '=', so a>=b
 * and a!=b stay as they are.
 */
package com.galnovex.iuap.formula.formulaset.preconvert;

/**
 * '='的转换器<br>
 * 处理=的转换类
 *
 */
public class EqualOperatorConvertor extends DefaultCharConvertor {

    @Override
    public char getCharToBeFound() {

        return '=';
    }

    @Override
    protected char[] getPreLimitedChar() {

        return new char[]{'!', '=', '>', '<'};
    }

    @Override
    protected char[] getPostLimitedChar() {

        return new char[]{'='};
    }

}
