/*
 * Defines a constant AST node that can keep a reference to the function node it replaces; only the
 * constructor taking an ASTFunNode sets that reference, reusing that node's id, and the other
 * constructors leave it null until setInsteadFunNode is called.
 */
package com.galnovex.iuap.formula.formulaset.jep;

import com.galnovex.iuap.formula.formulaset.core.ASTConstant;
import com.galnovex.iuap.formula.formulaset.core.ASTFunNode;
import com.galnovex.iuap.formula.formulaset.core.Parser;

/** 缓存的hash结果
 * 持有被替换的ASTFunNode
 */
public class ASTBDCacheResult extends ASTConstant {
	public ASTBDCacheResult(int id) {
		super(id);
	}
	
	protected ASTFunNode m_insteadFunNode = null;
	public ASTBDCacheResult(ASTFunNode funnode) {
		super(funnode.getId());
		this.m_insteadFunNode = funnode;
	}

	public ASTBDCacheResult(Parser p, int id) {
		super(p, id);
	}
	
	public ASTFunNode getInsteadFunNode(){
		return m_insteadFunNode;
	}
	public void setInsteadFunNode(ASTFunNode funNode){
		this.m_insteadFunNode = funNode;
	}
}
