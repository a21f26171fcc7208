/*
 * Integer codes for function categories, plus INT_POWER, which shares the value 9 with FUN_CUSTOM.
 */
package com.galnovex.iuap.formula.formulaset;

public interface IFormulaConstant {

        int INT_POWER = 9;
        int FUN_STRING = 0;
        int FUN_MATH = 1;
        int FUN_DATE = 2;
        int FUN_DB = 3;
        int FUN_PRINT = 4;
        int FUN_GL = 5;
        int FUN_CUSTOM = 9;
        int FUN_COLLECT = 10;


}
