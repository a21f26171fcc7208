package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.formulaset.coretype.Complex;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class Abs extends PostfixMathCommand  implements IFormulaValidate {

	/**
	 * Constructor
	 */
	public Abs() {
		numberOfParameters = 1;
        this.functionType=1;
        this.functionDesc=NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000187");
	}

	/**
	 * Calculates the result
	 * 
	 * @param inStack
	 */
	@SuppressWarnings("unchecked")
	public void run(Stack inStack) throws ParseException {
		checkStack(inStack); // check the stack
		Object param = inStack.pop();// get the parameter from the stack
		inStack.push(abs(param));// calculate the result and push the result on
									// the stack
	}

	/**
	 * Returns the absolute value of <code>param</code>.
	 * 
	 * @param param
	 *            the argument
	 * @return the absolute value of the argument
	 * @throws ParseException
	 */
	public Object abs(Object param) throws ParseException {
		// Integers stay Integer; Math.abs(Integer.MIN_VALUE) is still Integer.MIN_VALUE because
		// its positive value does not fit in an int.
		if (param instanceof Integer) {
			return Math.abs(((Integer) param).intValue());
		} else if (param instanceof Number) {
			// Any other Number, such as a Long or BigDecimal, comes back as a Double, so -5L
			// yields 5.0.
			return new Double(Math.abs(((Number) param).doubleValue()));
		} else if (param instanceof Complex) {
			// A Complex argument yields its abs() as a real Double, not a Complex.
			return new Double(((Complex) param).abs());
		} else {
			throw new ParseException("Invalid parameter type");
		}
	}

    public List<FormulaTypePair> getValidParamTypePairs() {
        // Declared types follow the branches of abs(): INT keeps INT, any other number gives
        // NUMBER.
        List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
        result.add(new FormulaTypePair(
                new IFormulaValidateType[] { IFormulaValidateType.INT },
                IFormulaValidateType.INT));

        result.add(new FormulaTypePair(
                new IFormulaValidateType[] { IFormulaValidateType.NUMBER },
                IFormulaValidateType.NUMBER));

        return result;
    }

}
