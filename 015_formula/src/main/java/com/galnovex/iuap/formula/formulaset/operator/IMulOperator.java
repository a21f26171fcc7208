/*
 * Contract for multiplying by one operand and returning the result; it may throw any Exception.
 */
package com.galnovex.iuap.formula.formulaset.operator;

public abstract interface IMulOperator
{
  public abstract Object multiply(Object paramObject)
    throws Exception;
}
