/*
 * Serializable contract for a database function's query data: the parameter shape, the query
 * parameters and the result array.
 */
package com.galnovex.iuap.formula.formulaset.service;

import com.galnovex.iuap.formula.formulaset.function.PostfixMathCommand;

import java.io.Serializable;

public interface IDBFunctionQueryData extends Serializable{
	public boolean needDoubleArrayParam();
	public Object getQueryParameters(); 
	public PostfixMathCommand.ArrayWithInfo getResArr(); 
	
}
