/*
 * Public entry point that only forwards its two constructors to FormulaParseFather, adding no
 * behaviour.
 */
package com.galnovex.iuap.formula.client.formulaparse;

import com.galnovex.iuap.formula.formulaset.FormulaParseFather;

/**
 * 公式解析入口
 */
public class FormulaParse extends FormulaParseFather {

	public FormulaParse() {
		super();
	}

	/**
	 * @param ownModuleID 自定义函数所属模块
	 */
	public FormulaParse(String ownModuleID) {
		super(ownModuleID);
	}
}
