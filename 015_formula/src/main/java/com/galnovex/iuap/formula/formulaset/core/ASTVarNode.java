/*
 * Parse-tree node for a variable reference. It holds a Variable, hands itself to a ParserVisitor
 * in jjtAccept, and forwards getName and setName to that Variable.
 */
package com.galnovex.iuap.formula.formulaset.core;

public class ASTVarNode extends SimpleNode {
  private Variable var;
  /**
   * Starts at -1 until setCurrentIndex is called.
   */
  protected int currentIndex=-1;

  public ASTVarNode(int id) {
    super(id);
    var=null;
  }
  public ASTVarNode(Parser p, int id){super(p,id);}
  public Object jjtAccept(ParserVisitor visitor, Object data) throws ParseException {return visitor.visit(this, data);}

  public void setVar(Variable var) {this.var = var;}
  public Variable getVar() {return var;}
  /**
   * Throws NullPointerException if setVar was never called, so toString fails the same way on such
   * a node.
   */
  public String getName() {return var.getName();}
  public void setName(String newname) {var.setName(newname);}
  public String toString(){
	  String temp="Variable: \""+getName()+"\"";
	  return temp;
  }

	public int getCurrentIndex() {
		return currentIndex;
	}
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
}
