/*
 * Computes the inverse cosine of one formula argument. run pops the argument from the evaluation
 * stack, acos picks real or complex arithmetic by its runtime type, and the result is pushed back.
 * getValidParamTypePairs declares both accepted argument types.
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
 * Arc cosine function
 */
public class ArcCosine extends PostfixMathCommand implements IFormulaValidate  {

  /**
   * Constructor
   */
  public ArcCosine() {
    numberOfParameters = 1;
    this.functionType=1;
    this.functionDesc=NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000188");
  }

  /** {@inheritDoc} */
  @SuppressWarnings("unchecked")
  public void run(Stack inStack) throws ParseException {
	    checkStack(inStack);// 堆栈检查
    Object param = inStack.pop();// 取出参数
    inStack.push(acos(param));//将运算结果压入堆栈
  }

  /**
   * Calculates the arcus (inverse) cosine.
   *
   * @param param the argument
   * @return arcus cosine of <code>param</code>.
   * @throws ParseException exception in case of wrong parameter type
   */
  public Object acos(Object param) throws ParseException {
    // A real argument always uses Math.acos, so out-of-range input is never moved to complex
    // arithmetic. acos(0) gives about 1.5708, acos(1) gives 0.0 and acos(2) gives NaN.
    if(param instanceof Number)
     return new Double(Math.acos(((Number)param).doubleValue()));
    else if(param instanceof Complex)
    	return ((Complex)param).acos();
   else { 
       // Null and any other type, such as a String, are rejected.
       throw new ParseException("Invalid parameter type in function ArcCosine");
   }
  }

    public List<FormulaTypePair> getValidParamTypePairs() {
        List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
        result.add(new FormulaTypePair(
                new IFormulaValidateType[] { IFormulaValidateType.NUMBER },
                IFormulaValidateType.NUMBER));
        // A complex argument is declared to produce NUMBER as well.
        result.add(new FormulaTypePair(
                new IFormulaValidateType[] { IFormulaValidateType.COMPLEX },
                IFormulaValidateType.NUMBER));
        return result;
    }

}
