/*
 * Computes the inverse hyperbolic cosine of one formula argument popped from the evaluation stack,
 * pushing the result back. A real argument is first wrapped as a Complex with zero imaginary part,
 * so both accepted types are computed by Complex.acosh.
 */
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

/**
 * 反双曲余弦
 * 
 * 
 */
public class ArcCosineH extends PostfixMathCommand  implements IFormulaValidate{

	public ArcCosineH() {
		numberOfParameters = 1;
		this.functionType = 1;
		this.functionDesc = NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000223");

	}

	@SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
		checkStack(inStack);//堆栈检查
		Object param = inStack.pop();//取出参数
		inStack.push(acosh(param));//将运算结果压入堆栈
	}

	public Object acosh(Object param) throws ParseException {
		if (param instanceof Number) {
			// There is no range check here. A real argument below 1, e.g. 0.5, still reaches
			// Complex.acosh as (0.5, 0i), and the pushed value is whatever Complex.acosh returns.
			Complex temp = new  Complex(((Number)param).doubleValue(), 0.0);
			return temp.acosh();
		} else if (param instanceof Complex) {
			return ((Complex) param).acosh();
		} else {
			// Null and any non-numeric type are rejected.
			throw new ParseException("Invalid parameter type in function acosh");
		}

	}

    public List<FormulaTypePair> getValidParamTypePairs() {
        List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
        result.add(new FormulaTypePair(
                new IFormulaValidateType[] { IFormulaValidateType.NUMBER },
                IFormulaValidateType.NUMBER));
        result.add(new FormulaTypePair(
                new IFormulaValidateType[] { IFormulaValidateType.COMPLEX },
                IFormulaValidateType.NUMBER));
        return result;
    }

}
