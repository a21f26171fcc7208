/*
 * Defines fixed formula keywords and pairs each with a value through two parallel arrays, so
 * ARRAYS_VAR[i] corresponds to ARRAYS_VAR_VALUE[i].
 */
package com.galnovex.iuap.formula.formulaset;

public interface IVariableConstants {
    /**
     * The three spellings of null let a lookup match without folding case, and all three pair with
     * a null value.
     */
    String NULL_null = "null";
    String NULL_NULL = "NULL";
    String NULL_Null = "Null";
    String EACH = "EACH";
    String WHOLE = "WHOLE";
    String UPPER = "UPPER";
    String LOWER = "LOWER";
    String CTC = "CTC";
    String CTC_VALUE = "0001CM01000000000001";
    String DEPT = "DEPT";
    String DEPT_VALUE = "00010000000000000002";
    String SUBF = "SUBF";
    String SUBF_VALUE = "0001CM00000000000058";
    /**
     * Both arrays hold ten entries matched by position, so reordering one breaks the pairing; for
     * example, EACH at index 3 pairs with 1.0.
     */
    public static final String[] ARRAYS_VAR = { NULL_null, NULL_NULL,
                                               NULL_Null, EACH, WHOLE, UPPER, LOWER, CTC, DEPT, SUBF };
    public static final Object[] ARRAYS_VAR_VALUE = { null, null, null,
                                                     new Double(1.0), new Double(0.0), new Double(0.0),
                                                     new Double(1.0), CTC_VALUE, DEPT_VALUE, SUBF_VALUE };

}
