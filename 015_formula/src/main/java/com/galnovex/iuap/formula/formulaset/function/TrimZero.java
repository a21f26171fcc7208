/*
 * Implements a formula function that passes a value and an optional decimal count through UFDouble
 * with zero trimming and returns the result as a double. function checks the argument count and
 * supplies -1 as the count when only one argument is given. trimzero picks a conversion path by
 * the value's runtime type, and getDecimal parses the count. Strings that fail to parse and values
 * of other types come back unchanged.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.formulaset.util.FormulaUtils;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.ArrayList;
import java.util.List;

import nc.vo.pub.lang.UFDouble;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrimZero extends NcInnerFunction implements IFormulaValidate{
	private Logger logger = LoggerFactory.getLogger(LeftStr.class);

	public TrimZero() {
		super();
		numberOfParameters = -1;
		functionType = 0;
		functionDesc = NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000222");//功能:去掉指定长度小数位后面的0。与ToChange功能正相反。<br>无参数的trimzero语法：trimzero(数值型参数)，例如：trimzero(0.150000000000)的结果是0.15<br>有参数的trimzero语法：trimzero(数值型参数，数值型参数)， 例如：trimzero(0.150000000000,6)的结果是0.150000<br>编码：zerosuppress
	
	}

	public Object function(List param) throws ParseException {
		// Zero or more than two arguments raise ParseException; the second argument, when present,
		// is the decimal count.
		if (param == null || param.isEmpty() || param.size() > 2)
			throw new ParseException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000223"));//修剪数值小数点后多余的0
		Object value = param.get(0);
		Object decimal = param.size() == 2 ? param.get(1) : Integer.valueOf(-1);// 小数点后面的位数，缺省为不设定
		return trimzero(value, decimal);
	}

	private Object trimzero(Object value, Object decimal) throws ParseException {
		if (FormulaUtils.isParamNull(value))
			return null;

		// Parsed before the type switch, so a bad decimal count raises ParseException even for a
		// value that would be returned unchanged.
		int dec = getDecimal(decimal);

		if (value instanceof String) {
			UFDouble d;
			try {
				if (dec == -1) {
					d = new UFDouble(value.toString());
					d.setTrimZero(true);
				} else {
					d = new UFDouble(value.toString(), dec);
				}
			} catch (java.lang.NumberFormatException e) {
				logger.info("The para cannot convert to double,and return initializing value ");
				return value;
			}
			return d.toDouble();
		} else if (value instanceof Double) {
			UFDouble d = new UFDouble((Double) value);
			if (dec != -1){
				d = d.setScale(dec, 4);
			}
			d.setTrimZero(true);
			return d.toDouble();
		} else if (value instanceof Number) {
			double v = ((Number) value).doubleValue();
			UFDouble d;
			if (dec != -1)
				d = new UFDouble(v, dec);
			else
				d = new UFDouble(v);
			d.setTrimZero(true);
			return d.toDouble();
		} else
			return value;
	}

	private int getDecimal(Object decimal) throws ParseException {
		int dec = -1;
		try {
			// Goes through toString, so a count of 2 or "2" gives 2, while a Double 2.0 gives
			// "2.0", which parseInt rejects, ending in ParseException; a null count also ends in
			// ParseException.
			dec = Integer.parseInt(decimal.toString());
		} catch (Exception e) {
			throw new ParseException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000128"), e);
			//输入参数 {0} 有误，请检查！
		}
		return dec;
	}

	/**
	 * Each pair ties a first-argument type, with any second argument, to the same result type,
	 * plus a pair of any types giving OBJECT.
	 */
	public List<FormulaTypePair> getValidParamTypePairs() {
		List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.STRING,IFormulaValidateType.ALL}, IFormulaValidateType.STRING));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NUMBER,IFormulaValidateType.ALL}, IFormulaValidateType.NUMBER));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NULL,IFormulaValidateType.ALL},IFormulaValidateType.NULL));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.ALL,IFormulaValidateType.ALL},IFormulaValidateType.OBJECT));
		return result;
	}
	
}
