/*
 * Names the built-in formula functions as upper-case string constants, so code can refer to a
 * function through a fixed identifier instead of a literal. Several identifiers differ from their
 * string value, so search by value when tracing a function.
 */
package com.galnovex.iuap.formula.formulaset;

public interface IFunctionConstants {
    String GET_COL_VALUE = "GETCOLVALUE";
    String GET_COL_VALUE2 = "GETCOLVALUE2";
    String GET_COL_VALUE_MORE = "GETCOLVALUEMORE";
    String GET_COL_VALUE_MORE_WITHCOND = "GETCOLVALUEMOREWITHCOND";
    /**
     * The value is not the identifier spelled out: GET_COLUMN_VALUE holds GETCOLNMV, and the next
     * constant holds GETCOLNMV2.
     */
    String GET_COLUMN_VALUE = "GETCOLNMV";
    String GET_COL_VALUE_NUMBER2 = "GETCOLNMV2";
    String IIF = "IIF";
    String SUM = "SUM";
    String INDEXOF = "INDEXOF";
    String LASTINDEXOF = "LASTINDEXOF";
    String DATE = "DATE";
    String YEAR = "YEAR";
    /**
     * MONTH and MONTHOF hold the shorter values MON and MONOF.
     */
    String MONTH = "MON";
    String DAY = "DAY";
    String YEAROF = "YEAROF";
    String MONTHOF = "MONOF";
    String DAYOF = "DAYOF";
    String MID = "MID";
    String LEFT = "LEFT";
    String RIGHT = "RIGHT";
    String ROUND = "ROUND";
    /**
     * This String INT shares its name with IFormulaValidateType.INT, so a class implementing both
     * interfaces must qualify the name to use either.
     */
    String INT = "INT";
    String GETCHINESECURRENCY = "GETCHINESECURRENCY";
    String GETENGLISHCURRENCY = "GETENGLISHCURRENCY";
    String SETTHMARK = "SETTHMARK";
    String MAX = "MAX";
    String MIN = "MIN";
    String TOCHINESE = "TOCHINESE";
    String CHARAT = "CHARAT";
    String ENDWITH = "ENDWITH";
    String STARTSWITH = "STARTSWITH";
    String EQUALSIGNORECASE = "EQUALSIGNORECASE";
    String TOSTRING = "TOSTRING";
    String TONUMBER = "TONUMBER";
    String TOUPPERCASE = "TOUPPERCASE";
    String TOLOWERCASE = "TOLOWERCASE";
    String LENGTH = "LENGTH";
    String SGN = "SGN";
    String GETLANGRES = "GETLANGRES";
    String ZEROIFNULL = "ZEROIFNULL";
    String TRIMZERO = "TRIMZERO";
    String DEBUG = "DEBUG";
    String TIME = "TIME";
    String DATETIME = "DATETIME";
    String TODATE = "TODATE";
    String TODATETIME = "TODATETIME";
    String COMPAREDATE = "COMPAREDATE";
    String DATEADD = "DATEADD";
    String DATEFORMAT = "DATEFORMAT";
    String TOTIME = "TOTIME";
    String LEFTSTR = "LEFTSTR";
    String RIGHTSTR = "RIGHTSTR";
    String ISEMPTY = "ISEMPTY";
    String SIN = "SIN";
    String COS = "COS";
    String TAN = "TAN";
    String ASIN = "ASIN";
    String ACOS = "ACOS";
    String ATAN = "ATAN";
    String SINH = "SINH";
    String COSH = "COSH";
    String TANH = "TANH";
    String ASINH = "ASINH";
    String ACOSH = "ACOSH";
    String ATANH = "ATANH";
    String LOG = "LOG";
    String LN = "LN";
    String EXP = "EXP";
    /**
     * Identifier and value differ here: SQURE_ROOT holds SQRT.
     */
    String SQURE_ROOT = "SQRT";
    String ANGLE = "ANGLE";
    String ABS = "ABS";
    String MOD = "MOD";
    String GETRESULT = "GETRESULT";
    String RAND = "RAND";
    /**
     * IF and IIF are separate constants with distinct values.
     */
    String IF = "IF";

}
