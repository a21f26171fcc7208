/*
 * Database-backed formula function: reports which argument positions hold the table name and
 * fields, and builds query data from an expression.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.jep.JEPExpression;
import com.galnovex.iuap.formula.formulaset.service.IDBFunctionQueryData;

/**
 * 类功能描述：数据库相关的计算
 */
public interface IForeDBFunction {
	
	public int getTableNameIndex();
	
	public int[] getFieldIndex();
	
	public IDBFunctionQueryData getQueryData(JEPExpression formula);
}
