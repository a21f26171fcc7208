/*
 * Declares a single evaluate hook that receives a parse node, caller data, the visitor, a stack of
 * children and the symbol table, and may throw ParseException.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.core.Node;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.formulaset.core.ParserVisitor;
import com.galnovex.iuap.formula.formulaset.core.SymbolTable;

import java.util.Stack;

public interface SpecialEvaluationI {
	public Object evaluate(Node node, Object data, ParserVisitor visitor,Stack children,SymbolTable symTab)throws ParseException;

}
