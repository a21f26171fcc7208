/*
 * Adds exactly two operands. Any pair holding a UFDouble is summed by UFDouble's own add, and
 * every other pairing is handed to Add.add, so it follows the rules of ordinary addition. function
 * receives the already evaluated arguments as a list. getValidParamTypePairs describes the
 * accepted argument and result types.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.ArrayList;
import java.util.List;

import nc.vo.pub.lang.UFDouble;

/**
 * 高精度数字的加法
 * 
 */
public class AddBigNumber extends NcInnerFunction implements IFormulaValidate {

	public AddBigNumber() {
		// The count is two, and function enforces the same count at run time.
		numberOfParameters = 2;
		this.functionType=1;
        // The description text comes from the formulaparse resource bundle.
        this.functionDesc=NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000193");
	}

	@SuppressWarnings("unchecked")
	public Object function(List param) throws ParseException {
		// A null list or any count other than two is rejected with a localized message before any
		// element is read.
		if (param == null || param.size() != 2) {
			throw new ParseException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000194"));
		}
		Object param1 = param.get(0);
		Object param2 = param.get(1);
		if (param1 instanceof UFDouble) {
			// A null right operand leaves the UFDouble unchanged instead of counting as zero
			// through Add.
			if (param2 == null) {
				return param1;
			}
			if (param2 instanceof UFDouble) {
				return ((UFDouble) param1).add((UFDouble) param2);
			} else if (param2 instanceof Number) {
				// Any other Number is converted to double before being added to the UFDouble.
				return ((UFDouble) param1).add(((Number) param2).doubleValue());
			}
		} else if (param2 instanceof UFDouble) {
			// This mirrors the left-hand case: a null left operand returns the right UFDouble
			// itself.
			if (param1 == null) {
				return param2;
			} else if (param1 instanceof Number) {
				// The UFDouble does the adding with the operands swapped, which gives the same
				// sum.
				return ((UFDouble) param2).add(((Number) param1).doubleValue());
			}
		}
		// This line is reached for every pair without a UFDouble. It is also reached for a
		// UFDouble paired with a non-null value that is neither a UFDouble nor a Number, e.g. a
		// String.
		return Add.add(param1, param2);
	}

	/**
	 * Each entry pairs an argument-type signature with a result type. The list covers the Add.add
	 * fallback cases and has no entry specific to UFDouble.
	 */
	public List<FormulaTypePair> getValidParamTypePairs() {
		List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.IADDOPERATOR, IFormulaValidateType.ALL },
				IFormulaValidateType.OBJECT));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.ALL, IFormulaValidateType.IADDOPERATOR },
				IFormulaValidateType.OBJECT));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.NULLZERONUMBER,
				IFormulaValidateType.NULLZERONUMBER },
				IFormulaValidateType.NULLZERONUMBER));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.INT, IFormulaValidateType.INT },
				IFormulaValidateType.INT));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.NUMBER, IFormulaValidateType.NUMBER },
				IFormulaValidateType.NUMBER));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.NUMBER, IFormulaValidateType.COMPLEX },
				IFormulaValidateType.COMPLEX));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.NUMBER, IFormulaValidateType.NULL },
				IFormulaValidateType.NUMBER));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.COMPLEX, IFormulaValidateType.NUMBER },
				IFormulaValidateType.COMPLEX));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.COMPLEX, IFormulaValidateType.COMPLEX },
				IFormulaValidateType.COMPLEX));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.STRING, IFormulaValidateType.NUMBER },
				IFormulaValidateType.STRING));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.NULL, IFormulaValidateType.NUMBER },
				IFormulaValidateType.STRING));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.STRING, IFormulaValidateType.STRING },
				IFormulaValidateType.STRING));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.NULL, IFormulaValidateType.NULL },
				IFormulaValidateType.STRING));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.NULL, IFormulaValidateType.STRING },
				IFormulaValidateType.STRING));

		result.add(new FormulaTypePair(new IFormulaValidateType[] {
				IFormulaValidateType.STRING, IFormulaValidateType.NULL },
				IFormulaValidateType.STRING));

		return result;
	}
}
