/*
 * Holds the result of analysing formula expressions: lists of JEPExpression and of Integer for the
 * fore, back and fore-post regions, plus a flag for dependency-type formulas. It is a plain holder
 * with no logic; the getters return the stored lists themselves, so changes made through them are
 * seen by every holder of this object.
 */
package com.galnovex.iuap.formula.formulaset.jep;

import java.util.List;

public class JEPAnalyseResult {
	
	/**
	 * The lists start null and stay null until a setter is called, so callers must check before
	 * iterating.
	 */
	private List<JEPExpression> foreExpRegion;
	private List<JEPExpression> backExpRegion;
	private List<Integer> foreExpAnalyserRegion;
	private List<Integer> backExpAnalyserRegion;

	//ForeExp后紧跟的Post语句;规则语句从条件中拆分出来时有用
	private List<JEPExpression> forePostExpRegion;
	//ForeExp后紧跟的Post语句;规则语句从条件中拆分出来时有用
	private List<Integer> forePostExpAnalyserRegion;

	
	/**
	 * False unless set, so nothing marks the expressions as dependency-type until a caller records
	 * it.
	 */
	private boolean dependecyType=false;//公式表达式中是否有依赖类型的公式
	public boolean isDependecyType() {
		return dependecyType;
	}
	public void setDependecyType(boolean dependecyType) {
		this.dependecyType = dependecyType;
	}
	public List<JEPExpression> getForeExpRegion() {
		return foreExpRegion;
	}
	public void setForeExpRegion(List<JEPExpression> foreExpRegion) {
		this.foreExpRegion = foreExpRegion;
	}
	public List<JEPExpression> getBackExpRegion() {
		return backExpRegion;
	}
	public void setBackExpRegion(List<JEPExpression> backExpRegion) {
		this.backExpRegion = backExpRegion;
	}
	public List<Integer> getForeExpAnalyserRegion() {
		return foreExpAnalyserRegion;
	}
	public void setForeExpAnalyserRegion(List<Integer> foreExpAnalyserRegion) {
		this.foreExpAnalyserRegion = foreExpAnalyserRegion;
	}
	public List<Integer> getBackExpAnalyserRegion() {
		return backExpAnalyserRegion;
	}
	public void setBackExpAnalyserRegion(List<Integer> backExpAnalyserRegion) {
		this.backExpAnalyserRegion = backExpAnalyserRegion;
	}
	public List<JEPExpression> getForePostExpRegion() {
		return forePostExpRegion;
	}
	public void setForePostExpRegion(List<JEPExpression> forePostExpRegion) {
		this.forePostExpRegion = forePostExpRegion;
	}
	public List<Integer> getForePostExpAnalyserRegion() {
		return forePostExpAnalyserRegion;
	}
	public void setForePostExpAnalyserRegion(List<Integer> forePostExpAnalyserRegion) {
		this.forePostExpAnalyserRegion = forePostExpAnalyserRegion;
	}

	
	
	
}
