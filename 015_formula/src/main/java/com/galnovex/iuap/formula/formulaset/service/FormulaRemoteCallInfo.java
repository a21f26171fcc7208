/*
 * Serializable carrier for a remote formula call, holding the formula texts, a null-as-zero flag,
 * the owning module id, a session id, variable values and custom functions. Callers fill it
 * through the setters and add methods; nothing here evaluates formulas. getVariables and
 * getFunctionMap return the live maps. After setVariables, later addVariable calls write into the
 * caller's own map.
 */
package com.galnovex.iuap.formula.formulaset.service;

import com.galnovex.iuap.formula.formulaset.function.PostfixMathCommandI;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import nc.vo.jcom.lang.StringUtil;

/**
 * 远程服务公式信息
 */
public class FormulaRemoteCallInfo implements Serializable{

	// 公式
	private String []formulas = null;

	// 空代表0
	private boolean nullAsZero = false;

	// 公式所属的模块
	private String ownModuleID;

	// 变量集合
	private Map<String, Object> variables = new HashMap<String, Object>();

	private Map<String, PostfixMathCommandI> functionMap = new HashMap<String, PostfixMathCommandI>();
	
	private String sessionID = null;
	public String[] getFormulas() {
		return formulas;
	}

	public void setFormulas(String[] formulas) {
		this.formulas = formulas;
	}

	public boolean isNullAsZero() {
		return nullAsZero;
	}

	public void setNullAsZero(boolean nullAsZero) {
		this.nullAsZero = nullAsZero;
	}

	public Map<String, Object> getVariables() {
		return variables;
	}

	public void setVariables(Map<String, Object> variables) {
		this.variables = variables;
	}

	public void addVariable(String variable, Object value) {
		this.variables.put(variable, value);
	}

	/**
	 * 向公式中增加一个自定义函数，函数名按大写保存，空函数名将被忽略
	 * 
	 * @param name
	 * @param value
	 */
	public void addFunction(String name, PostfixMathCommandI value) {
		// Names that differ only in case, such as sum and SUM, share one key, so the later call
		// wins; null or empty names are skipped.
		if (!StringUtil.isEmpty(name)) {
			functionMap.put(name.toUpperCase(), value);
		}
	}

	public String getOwnModuleID() {
		return ownModuleID;
	}

	public void setOwnModuleID(String ownModuleID) {
		this.ownModuleID = ownModuleID;
	}

	public Map<String, PostfixMathCommandI> getFunctionMap() {
		return functionMap;
	}

	public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }
	
}
