/*
 * Contract for adding one operand and returning the result; it may throw any Exception.
 */
package com.galnovex.iuap.formula.formulaset.operator;

public abstract interface IAddOperator
{
  public abstract Object add(Object paramObject)
    throws Exception;
}
