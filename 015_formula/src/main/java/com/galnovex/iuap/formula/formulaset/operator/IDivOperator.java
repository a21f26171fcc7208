/*
 * Contract for dividing by one operand and returning the result; it may throw any Exception.
 */
package com.galnovex.iuap.formula.formulaset.operator;

public abstract interface IDivOperator
{
  public abstract Object div(Object paramObject)
    throws Exception;
}
