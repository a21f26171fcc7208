/*
 * Computes the inverse sine of one formula argument. run pops the argument from the evaluation
 * stack, asin picks real or complex arithmetic by its runtime type, and the result is pushed back.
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
 * The arc sine function.
 */
public class ArcSine extends PostfixMathCommand implements IFormulaValidate  {

  /**
   * Constructor
   */
  public ArcSine() {
    numberOfParameters = 1;
    this.functionType=1;
    this.functionDesc=NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse", "UPPformulaparse-000189");
  }

  /** {@inheritDoc} */
  @SuppressWarnings("unchecked")
  public void run(Stack inStack) throws ParseException {
	    checkStack(inStack);// 堆栈检查
    Object param = inStack.pop();// 取出参数
    inStack.push(asin(param));//将运算结果压入堆栈
  }

  /**
   * Calculates the arcus (inverse) sine.
   *
   * @param param the argument
   * @return arcus sine of <code>param</code>.
   * @throws ParseException exception in case of wrong parameter type
   */
  public Object asin(Object param) throws ParseException {
    // A real argument always uses Math.asin. asin(0.5) gives about 0.5236 (π/6), and values
    // outside -1 to 1, such as 2, give NaN rather than a complex result.
    if(param instanceof Number)
      return new Double(Math.asin(((Number)param).doubleValue()));
    else if(param instanceof Complex)
    	return ((Complex)param).asin();
    else {
    	// Null and any other type, such as a String, are rejected.
    	throw new ParseException("Invalid parameter type in asin");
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
