/*
 * Contract for subtracting one operand and returning the result; it may throw any Exception.
 */
package com.galnovex.iuap.formula.formulaset.operator;

public abstract interface ISubOperator
{
  public abstract Object sub(Object paramObject)
    throws Exception;
}
