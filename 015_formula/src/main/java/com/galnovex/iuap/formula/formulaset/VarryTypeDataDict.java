/*
 * Keeps one process-wide map from a formula variable name to its IFormulaValidateType, reached
 * through a lazily created singleton; callers add, look up, or clear entries.
 */
package com.galnovex.iuap.formula.formulaset;

import java.util.HashMap;
import java.util.Map;

/**
 * 字典里保存公式的变量和类型
 */
public class VarryTypeDataDict {
	private static VarryTypeDataDict instace;

	private Map<String,IFormulaValidateType> varry2TypeMap=new HashMap();

	private VarryTypeDataDict(){

	}
	/**
	 * Synchronized, so two first callers cannot create two instances; the map itself is a plain
	 * HashMap with no locking.
	 */
	public synchronized static VarryTypeDataDict getInstance(){
		if (instace==null){
			instace=new VarryTypeDataDict();
		}
		return instace;
	}


	public void clearAll(){
		this.varry2TypeMap.clear();
	}

	/**
	 * Returns null for a name never added.
	 */
	public IFormulaValidateType findVarryType(String varry){
		return this.varry2TypeMap.get(varry);
	}
	public void addVarryType(String varry,IFormulaValidateType type){
		this.varry2TypeMap.put(varry, type);
	}

}
