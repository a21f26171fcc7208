/*
 * Evaluates the iif formula function by visiting only the chosen branch subtree, not every
 * argument. The condition is visited first and its value turned into an Integer or a List, and
 * getIfValue then picks argument 1, 2 or 3 by its sign. A List condition is handled element by
 * element: each element picks a branch and takes that branch's value at the same position, and the
 * picks are pushed back as one list. adjustStack swaps evaluated function branches for
 * ASTBDCacheResult nodes, and evaluate restores them with iterateTreeAndRestore. m_paramindex and
 * m_iifstack carry the element index into nested iif calls.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ASTFunNode;
import com.galnovex.iuap.formula.formulaset.core.Node;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.formulaset.core.ParserVisitor;
import com.galnovex.iuap.formula.formulaset.core.SymbolTable;
import com.galnovex.iuap.formula.formulaset.jep.ASTBDCacheResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

/**
 * 类功能描述：If(condition,value1,value2)
 */
public class If extends PostfixMathCommand implements SpecialEvaluationI,IFormulaValidate {

	/**
	 * Position of the list element being evaluated, or -1 outside a list pass; it is handed to a
	 * function condition and into a nested iif branch.
	 */
	private int m_paramindex = -1;
	
	/**
	 * Holds one marker per pending nested iif branch. A nested evaluate pops its marker instead of
	 * resetting m_paramindex, so the index set for it is not cleared until the outermost call
	 * ends.
	 */
	private Stack m_iifstack = new Stack();
	
    /**
     * Declares three parameters, though evaluate also accepts a fourth, zero-case branch.
     */
    public If() {
        numberOfParameters = 3;
        functionDesc = "iif(condition, result1, result2)";
    }

   
    /**
     * Returns data unchanged; the chosen value is left on inStack for the caller. Only 3 or 4
     * child nodes are accepted, and other counts throw a ParseException.
     */
    public Object evaluate(Node node, Object data, ParserVisitor pv,
    		Stack inStack,SymbolTable symTab) throws ParseException {
    	int num = node.jjtGetNumChildren();
    	if(num>= 3 && num<=4){
        	// A function condition is given the current element index (-1 outside a list pass)
        	// before it is visited.
        	if(node.jjtGetChild(0) instanceof ASTFunNode){
        		((ASTFunNode)node.jjtGetChild(0)).setCurrentIndexForVar(m_paramindex);
    		}
    		node.jjtGetChild(0).jjtAccept(pv, data);    		
    		checkStack(inStack);
    		// Visiting the condition leaves its value on top of the stack. It is taken off so that
    		// only the branch result remains.
    		Object condVal = inStack.pop();
    		// getIfValue acts only on an Integer or a List from this conversion.
    		Object obj = convertToInteger(condVal);
    		getIfValue(obj,node,pv,data,num,m_paramindex,inStack);
    		// Undoes the cache-node swaps made by adjustStack, so the tree is back in its parsed
    		// shape for the next evaluation.
    		iterateTreeAndRestore(node);
    		// An outermost call finds no marker and resets the index; a nested call consumes the
    		// marker pushed for it.
    		if(m_iifstack.isEmpty()){
    			m_paramindex = -1;
    		}else{
    			m_iifstack.pop();
    		}
    	}else{
    		throw new ParseException("iif operator must have 3 or 4 arguments.");
    	}
    	
		return data;
	}
 
    
    /**
     * Depth-first walk that replaces each ASTBDCacheResult with the function node it was built
     * from, going through the node's parent. A null node or a leaf ends the recursion.
     */
    private void iterateTreeAndRestore(Node node){
    	if(node == null){
    		return;
    	}
    	if(node instanceof ASTBDCacheResult){
    		ASTFunNode funnode = ((ASTBDCacheResult)node).getInsteadFunNode();
    		node.jjtGetParent().jjtReplaceChild(node, funnode);
    	}
    	int nodenum = node.jjtGetNumChildren();
    	if(nodenum==0){//已经是叶子节点
    		return;
    	}
    	for(int i=0;i<nodenum;i++){
    		Node curnode = node.jjtGetChild(i);
    		iterateTreeAndRestore(curnode);
    	}
    }
    
    /**
     * Overrides the two-argument stack check with a no-op; evaluate itself calls the one-argument
     * checkStack.
     */
    protected void checkStack(Stack inStack,boolean noNullZeroConvert) throws ParseException{
    	//do nothing
    }
    
    /**
     * For an Integer condition, visits one branch and pushes its value at position index; for a
     * List, recurses per element and gathers the results. Example with three arguments: condition
     * [1,0,-1], then [10,20,30], else [7,8,9]. Element 0 takes the then branch and elements 1 and
     * 2 take the else branch, giving [10,8,9].
     */
    private void getIfValue(Object obj,Node node,ParserVisitor pv, Object data,int num,int index,Stack inStack) throws ParseException{
    	if(obj instanceof Integer){
    		
    		int val = (Integer)obj;
    		// A positive value picks argument 1. With four arguments a negative value picks
    		// argument 2 and zero picks argument 3; with three arguments zero and negative values
    		// both pick argument 2.
    		if(val>0){
    			// A nested iif branch inherits the current index, and the pushed marker stops its
    			// evaluate from resetting that index.
    			if(isIfNode(node.jjtGetChild(1))){
    				m_paramindex = index;
    				m_iifstack.push("iif");
    			}
    			node.jjtGetChild(1).jjtAccept(pv, data);
    			adjustStack(index,inStack,node.jjtGetChild(1));
    		}else if(num==3 || val<0){
    			if(isIfNode(node.jjtGetChild(2))){
    				m_paramindex = index;
    				m_iifstack.push("iif");
    			}
    			node.jjtGetChild(2).jjtAccept(pv, data);
    			adjustStack(index,inStack,node.jjtGetChild(2));
    		}else if(val==0){
    			if(isIfNode(node.jjtGetChild(3))){
    				m_paramindex = index;
    				m_iifstack.push("iif");
    			}
    			node.jjtGetChild(3).jjtAccept(pv, data);
    			adjustStack(index,inStack,node.jjtGetChild(3));
    		}
    	}else if(obj instanceof List){
    		List list1 = (List)obj;
    		// Records the stack height before the loop, so the values pushed by the per-element
    		// calls can be counted afterwards.
    		int base = inStack.size();
    		for(int i=0;i<list1.size();i++){
    			// Clears the index between elements unless a nested iif marker is still pending.
    			if(m_iifstack.isEmpty()){
    				m_paramindex = -1;
    			}
    			Object o1 = list1.get(i);
				getIfValue(o1,node,pv,data,num,i,inStack);
    		}
    		
    		List newlist = new ArrayList();
    		// Each element pushed one value. They come off in reverse and are re-ordered, so the
    		// stack ends with one List in element order.
    		if(inStack.size()-base>=list1.size()){
    			for(int i=0;i<list1.size();i++){
    				newlist.add(inStack.pop());
    			}
    			Collections.reverse(newlist);
				inStack.push(newlist);
    		}
    	}
    }
    
    /**
     * Pops the branch value and pushes the part for index: element index of a List (element 0 when
     * index is -1), element index of an Object[], or else the value itself.
     */
    private void adjustStack(int index,Stack inStack,Node curnode) throws ParseException{
    	if(inStack.size()>0){
    		Object newres = inStack.pop();
    		
    		// A non-iif function branch is replaced in the tree by an ASTBDCacheResult holding its
    		// whole value; iterateTreeAndRestore undoes this later.
    		if(curnode instanceof ASTFunNode && !((
					ASTFunNode)curnode).getName().equalsIgnoreCase("iif")){
    			ASTBDCacheResult constantnode = new ASTBDCacheResult((ASTFunNode)curnode);
    			constantnode.setValue(newres);
    			curnode.jjtGetParent().jjtReplaceChild(curnode, constantnode);
    		}
    		Object finalres = null;
    		try{
	    		if(newres instanceof List){
	    			if(index==-1){//如果参数不在数组中的位置，返回第一个
	    				index=0;
	    			}
	    			finalres = ((List)newres).get(index);
	    		}else if(newres instanceof Object[]){
	    			finalres = ((Object[])newres)[index];
	    		}else{
	    			finalres = newres;
	    		}
	    		inStack.push(finalres);
    		}catch(ArrayIndexOutOfBoundsException e){
    			throw new ParseException("IIF parameter Error! incoming parameter is different!");
    		}catch(Exception e){
    			throw new ParseException("IIF parameter Error!");
    		}    		
    	}
    }
    
    /**
     * Matches function nodes named iif in any letter case.
     */
    private boolean isIfNode(Node node){
		return (node instanceof ASTFunNode) && (((
				ASTFunNode)node).getName().equalsIgnoreCase("iif"));
	}

	/**
	 * Each row pairs a condition type with two same-typed branches; the result takes the branch
	 * type, and ALL branches give OBJECT. Only three-argument rows are listed.
	 */
	public List<FormulaTypePair> getValidParamTypePairs() {
		List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NULL,IFormulaValidateType.INT,IFormulaValidateType.INT}, IFormulaValidateType.INT));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NULL,IFormulaValidateType.NUMBER,IFormulaValidateType.NUMBER}, IFormulaValidateType.NUMBER));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NULL, IFormulaValidateType.COMPLEX, IFormulaValidateType.COMPLEX}, IFormulaValidateType.COMPLEX));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NULL, IFormulaValidateType.STRING,IFormulaValidateType.STRING}, IFormulaValidateType.STRING));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NULL, IFormulaValidateType.BOOLEAN,IFormulaValidateType.BOOLEAN}, IFormulaValidateType.BOOLEAN));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NULL, IFormulaValidateType.LIST, IFormulaValidateType.LIST}, IFormulaValidateType.LIST));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NULL, IFormulaValidateType.NULL, IFormulaValidateType.NULL}, IFormulaValidateType.NULL));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NULL, IFormulaValidateType.ALL, IFormulaValidateType.ALL}, IFormulaValidateType.OBJECT));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.BOOLEAN, IFormulaValidateType.ALL, IFormulaValidateType.ALL}, IFormulaValidateType.OBJECT));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.BOOLEAN, IFormulaValidateType.NUMBER,IFormulaValidateType.NUMBER}, IFormulaValidateType.NUMBER));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.BOOLEAN, IFormulaValidateType.COMPLEX, IFormulaValidateType.COMPLEX}, IFormulaValidateType.COMPLEX));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.BOOLEAN, IFormulaValidateType.STRING,IFormulaValidateType.STRING}, IFormulaValidateType.STRING));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.BOOLEAN, IFormulaValidateType.BOOLEAN,IFormulaValidateType.BOOLEAN}, IFormulaValidateType.BOOLEAN));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.BOOLEAN, IFormulaValidateType.LIST, IFormulaValidateType.LIST}, IFormulaValidateType.LIST));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.BOOLEAN, IFormulaValidateType.NULL, IFormulaValidateType.NULL}, IFormulaValidateType.NULL));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.BOOLEAN, IFormulaValidateType.ALL, IFormulaValidateType.ALL}, IFormulaValidateType.OBJECT));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NUMBER, IFormulaValidateType.ALL, IFormulaValidateType.ALL}, IFormulaValidateType.OBJECT));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NUMBER, IFormulaValidateType.NUMBER,IFormulaValidateType.NUMBER}, IFormulaValidateType.NUMBER));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NUMBER, IFormulaValidateType.COMPLEX, IFormulaValidateType.COMPLEX}, IFormulaValidateType.COMPLEX));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NUMBER, IFormulaValidateType.STRING,IFormulaValidateType.STRING}, IFormulaValidateType.STRING));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NUMBER, IFormulaValidateType.BOOLEAN,IFormulaValidateType.BOOLEAN}, IFormulaValidateType.BOOLEAN));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NUMBER, IFormulaValidateType.LIST, IFormulaValidateType.LIST}, IFormulaValidateType.LIST));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NUMBER, IFormulaValidateType.NULL, IFormulaValidateType.NULL}, IFormulaValidateType.NULL));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NUMBER, IFormulaValidateType.ALL, IFormulaValidateType.ALL}, IFormulaValidateType.OBJECT));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.STRING, IFormulaValidateType.ALL, IFormulaValidateType.ALL}, IFormulaValidateType.OBJECT));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.STRING, IFormulaValidateType.NUMBER,IFormulaValidateType.NUMBER}, IFormulaValidateType.NUMBER));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.STRING, IFormulaValidateType.COMPLEX, IFormulaValidateType.COMPLEX}, IFormulaValidateType.COMPLEX));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.STRING, IFormulaValidateType.STRING,IFormulaValidateType.STRING}, IFormulaValidateType.STRING));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.STRING, IFormulaValidateType.BOOLEAN,IFormulaValidateType.BOOLEAN}, IFormulaValidateType.BOOLEAN));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.STRING, IFormulaValidateType.LIST, IFormulaValidateType.LIST}, IFormulaValidateType.LIST));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.STRING, IFormulaValidateType.NULL, IFormulaValidateType.NULL}, IFormulaValidateType.NULL));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.STRING, IFormulaValidateType.ALL, IFormulaValidateType.ALL}, IFormulaValidateType.OBJECT));
		return result;
	}


}
