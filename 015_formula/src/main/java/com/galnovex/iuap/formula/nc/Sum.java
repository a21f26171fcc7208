/*
 * Formula function, registered as DATASUM, that pops one argument and pushes back its total. An
 * array or Collection is summed element by element, starting from a UFDouble zero. Any other value
 * is pushed back unchanged. getValidParamTypePairs supplies the INT and NUMBER signatures used for
 * validation.
 */
package com.galnovex.iuap.formula.nc;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.formulaset.function.PostfixMathCommand;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import nc.vo.pub.lang.UFDouble;

public class Sum extends PostfixMathCommand implements Serializable, IFormulaValidate {
	private static final long serialVersionUID = 35466L;
	public Sum() {
		// The single argument is the value or container to add up.
		numberOfParameters = 1;
		functionType = 10;
		functionDesc = NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000233");
	}

	@Override
	public void run(Stack stack) throws ParseException {
		checkStack(stack);

		Object product = stack.pop();

		if (product instanceof Object[]) {
			Object[] arrays = (Object[]) (Object[]) product;
			// An empty array or collection yields this UFDouble zero; otherwise each element is
			// folded into the running total in order.
			product = new UFDouble(0);
			for (int i = 0; i < arrays.length; i++)
				product = sum(product, arrays[i]);

		} else if (product instanceof Collection) {
			Collection coll = (Collection) product;

			product = new UFDouble(0);
			for (Iterator iter = coll.iterator(); iter.hasNext();) {
				Object obj = iter.next();
				product = sum(product, obj);
			}
		}

		// A non-container argument reaches this point untouched, so a lone number is its own sum.
		stack.push(product);
	}

	/**
	 * The first matching branch wins. Two Integers give an Integer, with int overflow wrapping.
	 * Two UFDoubles use UFDouble.add. Other Number pairs give a Double, so Integer 2 plus Double
	 * 0.5 gives Double 2.5. Anything else, null included, throws ParseException.
	 */
	private Object sum(Object multiplicand, Object product) throws ParseException {
		if ((multiplicand instanceof Integer)
				&& (product instanceof Integer)) {
			int sumval = ((Integer) product).intValue()
					+ ((Integer) multiplicand).intValue();
			product = Integer.valueOf(sumval);
		} else if ((multiplicand instanceof UFDouble)
			     && (product instanceof UFDouble)) {
			product = ((UFDouble) multiplicand).add((UFDouble) product);
		} else if ((multiplicand instanceof Number)
				&& (product instanceof Number)) {
			double sumval = ((Number) product).doubleValue()
					+ ((Number) multiplicand).doubleValue();
			product = new Double(sumval);
		} else {
			throw new ParseException("Invalid parameter type");
		}
		return product;
	}

	public List<FormulaTypePair> getValidParamTypePairs() {
		// Each pair lists two operand types and a result type: INT with INT gives INT, and NUMBER
		// with NUMBER gives NUMBER.
		List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.INT,IFormulaValidateType.INT}, IFormulaValidateType.INT));
		result.add(new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NUMBER,IFormulaValidateType.NUMBER}, IFormulaValidateType.NUMBER));
		return result;
	}
}
