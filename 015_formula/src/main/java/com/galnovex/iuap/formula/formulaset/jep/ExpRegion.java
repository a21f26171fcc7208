package com.galnovex.iuap.formula.formulaset.jep;

/** 区间
 */
public class ExpRegion {
}
