/*
 * Plain holder pairing a formula name with an array of variable names; both stay null until set,
 * and setVarry keeps the caller's array reference.
 */
package com.galnovex.iuap.formula.formulaset;

/**
 * 一个函数映射出的数据实体信息
 */
public class VarryVO {
	String formulaName=null;
	String[] varry=null;
	public String getFormulaName() {
		return formulaName;
	}

	public String[] getVarry() {
		return varry;
	}

	public void setFormulaName(String name){
		this.formulaName=name;
	}
	public void setVarry(String[] va){
		this.varry=va;
	}

}
