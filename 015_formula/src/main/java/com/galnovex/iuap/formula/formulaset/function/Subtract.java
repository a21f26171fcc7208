/*
 * Implements binary subtraction as a postfix stack command whose static sub methods choose an
 * overload by runtime type. An ISubOperator on the left delegates to its own sub, and two Integers
 * stay Integer. Other Numbers pass through BigDecimal to a Double, and a null side counts as zero.
 * getValidParamTypePairs lists the accepted operand types with their result types.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.formulaset.operator.ISubOperator;
import com.galnovex.iuap.formula.formulaset.util.FormulaUtils;
import com.galnovex.iuap.formula.formulaset.util.NullZeroNumber;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class Subtract extends PostfixMathCommand implements IFormulaValidate{

    public Subtract() {
        numberOfParameters = 2;
    }

    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        // The right operand sits on top of the stack, so it must be popped first; swapping the
        // pops would compute 3 - 10 instead of 10 - 3.
        Object param2 = inStack.pop();
        Object param1 = inStack.pop();
        inStack.push( sub(param1, param2));
    }

    public static Object sub(Object param1, Object param2) throws ParseException {
        if (param1 instanceof ISubOperator)
            return sub((ISubOperator) param1, param2);
        if (param1 instanceof Integer && param2 instanceof Integer)
            return sub((Integer) param1, (Integer) param2);
        // The Integer pair is tested first, so 7 - 3 stays the Integer 4. A mixed pair such as an
        // Integer and a Double falls through to here and yields a Double.
        if (param1 instanceof Number) {
            if (param2 instanceof Number)
                return sub((Number) param1,(Number) param2);
            else if (FormulaUtils.isParamNull(param2))
                return sub((Number) param1, Integer.valueOf(0));
        }else if (FormulaUtils.isParamNull(param1)) {
            if (param2 instanceof Number)
                return sub(Integer.valueOf(0), (Number) param2);
        }
        // Any other combination, such as two Strings, yields null rather than an exception.
        return null;
    }

    public static Object sub(ISubOperator param1, Object param2)
            throws ParseException {
        try {
            return param1.sub(param2);
        } catch (Exception e) {
            // Any failure inside the operand's own sub is rethrown as a ParseException that keeps
            // the original as its cause.
            throw new ParseException("Invalid parameter type",e);
        }
    }

    public static Integer sub(Integer d1, Integer d2){
        // This is plain int arithmetic, so a result outside the int range wraps around without
        // error.
        return Integer.valueOf(d1.intValue() - d2.intValue());
    }
    
    public static Double sub(Number d1, Number d2){
        // Operands that Add.isNonFinite flags skip BigDecimal and are subtracted as plain doubles.
        if (Add.isNonFinite(d1) || Add.isNonFinite(d2)) {
            return new Double(d1.doubleValue() - d2.doubleValue());
        }
        // Going through decimal text avoids binary error: 0.3 minus 0.1 gives 0.2, not
        // 0.19999999999999998.
        BigDecimal b1 = new BigDecimal(d1 instanceof NullZeroNumber ? "0" : d1.toString());
        BigDecimal b2 = new BigDecimal(d2 instanceof NullZeroNumber ? "0" : d2.toString());
        return new Double(b1.subtract(b2).doubleValue());
    }
    
    public List<FormulaTypePair> getValidParamTypePairs() {
        List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
        result.add( new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.ISUBOPERATOR,IFormulaValidateType.ALL}, IFormulaValidateType.OBJECT));
        result.add( new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.INT,IFormulaValidateType.INT}, IFormulaValidateType.INT));
        result.add( new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NUMBER,IFormulaValidateType.NUMBER}, IFormulaValidateType.NUMBER));
        result.add( new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NUMBER,IFormulaValidateType.COMPLEX}, IFormulaValidateType.COMPLEX));
        result.add( new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NUMBER,IFormulaValidateType.NULL}, IFormulaValidateType.NUMBER));
        result.add( new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.COMPLEX,IFormulaValidateType.NUMBER}, IFormulaValidateType.COMPLEX));
        result.add( new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.COMPLEX,IFormulaValidateType.COMPLEX}, IFormulaValidateType.COMPLEX));
        result.add( new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NULL,IFormulaValidateType.NUMBER}, IFormulaValidateType.NUMBER));
        return result;
    }

}
