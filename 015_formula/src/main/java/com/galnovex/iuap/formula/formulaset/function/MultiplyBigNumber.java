/*
 * MUL function: when either argument is a UFDouble, it multiplies in UFDouble and converts the
 * other number; otherwise it defers to Multiply.mul.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.core.ParseException;

import java.util.List;

import nc.vo.pub.lang.UFDouble;

/**
 * 高精度数字的乘法 MUL(a, b)
 */
public class MultiplyBigNumber extends NcInnerFunction {

	public MultiplyBigNumber() {
		numberOfParameters = 2;
		functionType = 1;
	}

	public Object function(List param) throws ParseException {
		if (param == null || param.size() != 2) {
			throw new ParseException("MUL requires 2 parameters");
		}
		Object param1 = param.get(0);
		Object param2 = param.get(1);
		if (param1 instanceof UFDouble || param2 instanceof UFDouble) {
			// instanceof is false for null, so only the non-UFDouble argument can be null here.
			if (param1 == null || param2 == null) {
				return null;
			}
			// A UFDouble paired with a non-number falls through to Multiply.mul.
			if (param1 instanceof Number && param2 instanceof Number) {
				UFDouble d1 = param1 instanceof UFDouble ? (UFDouble) param1 : new UFDouble(((Number) param1).doubleValue());
				return d1.multiply(param2 instanceof UFDouble ? (UFDouble) param2 : new UFDouble(((Number) param2).doubleValue()));
			}
		}
		return Multiply.mul(param1, param2);
	}
}
