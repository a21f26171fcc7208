/*
 * Runs a formula through two ordered chains: string pre-convertors before compilation, each
 * receiving the previous one's output, and post-convertors that work on the compiled
 * JEPExpression. The constructor fills both chains through overridable init methods;
 * addPreConvertor and addPostConvertor append further steps at the end.
 */
package com.galnovex.iuap.formula.formulaset;

import com.galnovex.iuap.formula.formulaset.jep.JEPExpression;
import com.galnovex.iuap.formula.formulaset.postconvert.DataQueryFunctionConvertor;
import com.galnovex.iuap.formula.formulaset.postconvert.IPostConvert;
import com.galnovex.iuap.formula.formulaset.preconvert.AndOperatorConvertor;
import com.galnovex.iuap.formula.formulaset.preconvert.DefaultFunConvertor;
import com.galnovex.iuap.formula.formulaset.preconvert.EqualOperatorConvertor;
import com.galnovex.iuap.formula.formulaset.preconvert.IPreConvert;
import com.galnovex.iuap.formula.formulaset.preconvert.OrOperatorConvertor;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 公式转换器（预处理、后处理转化器）
 * 
 */
public class FormulaConvertor implements IFormulaConvertor {


	protected List<IPreConvert> preConvertorList =  new ArrayList<IPreConvert>();
	protected List<IPostConvert> postConvertorList =  new ArrayList<IPostConvert>();
	protected FormulaParseFather m_parser = null;

	/**
	 * The init methods run from this constructor, so an override in a subclass runs before that
	 * subclass's own field initialisers.
	 */
	public FormulaConvertor(FormulaParseFather parser) {
		this.m_parser = parser;
		initPreConvertors();
		initPostConvertors();
	}


	protected void initPreConvertors() {
		// Chain order is registration order: these four run first, in this sequence, before any
		// convertor added later.
		addPreConvertor(new OrOperatorConvertor());
		addPreConvertor(new AndOperatorConvertor());
		addPreConvertor(new EqualOperatorConvertor());
		addPreConvertor(new DefaultFunConvertor());
	}

	protected void initPostConvertors() {
		// Receives this convertor, so the post step can refer back to it.
		addPostConvertor(new DataQueryFunctionConvertor(this));
	}

	public void addPreConvertor(IPreConvert convertor) {
		preConvertorList.add(convertor);
	}

	/**
	 * 添加后处理程序 PostConvertor
	 * @param convertor
	 */
	public void addPostConvertor(IPostConvert convertor) {
		postConvertorList.add(convertor);
	}
	public List getPreConvertorList(){
		// Returns the live list, so callers can change the chain through it.
		return preConvertorList;
	}
	public List getPostConvertorList(){
		return postConvertorList;
	}

	/**
	 * 预处理公式
	 * 
	 * @return
	 */
	public String preConvert(String formula) {
		return preConvertExpression(formula);
	}


	/**
	 * 预处理表达式
	 * 
	 * @param formula
	 * @return
	 */
	private String preConvertExpression(String formula) {
		for (int i = 0; i < preConvertorList.size(); i++) {
			IPreConvert preConvert = (IPreConvert) getPreConvertorList().get(i);
			formula = preConvert.convert(formula);
		}
		return formula;
	}




	public void postConvert(JEPExpression exp) throws FormulaException{
		// 公式后处理
		for (int i = 0; i < postConvertorList.size(); i++) {
			// An exception from one post-convertor leaves the later ones unrun and propagates to
			// the caller.
			IPostConvert postConvertor = postConvertorList.get(i);
			postConvertor.convert(exp);
		}

	}

}
