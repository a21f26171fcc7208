/*
 * Contract for rewriting formula text, either one string or each array element.
 */
package com.galnovex.iuap.formula.formulaset.preconvert;

/**
 *  公式计算前处理
 *
 */
public interface IPreConvert {
	public String convert(String formula);
	public String[] convert(String[] formulas);
}
