/*
 * Implements a two-argument rounding function for formulas. function checks that exactly two
 * arguments arrive. round then turns the first argument into a Double and the second into a count
 * of decimal places, and BigDecimal half-up rounding gives the result. getValidParamTypePairs
 * lists the type combinations a validator may accept, and each one yields a number.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Round extends NcInnerFunction implements IFormulaValidate {
    public Round() {
        numberOfParameters = 2;
        functionType = 1;
        functionDesc = NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse","UPPformulaparse-000154");
    }

    public Object function(List param) throws ParseException {
        if ((param != null) && (param.size() == 2)) {
            Object param1 = param.get(0);
            Object param2 = param.get(1);
            return round(param1, param2);
        }
        throw new ParseException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse","UPPformulaparse-000155"));
    }

    /**
     * A numeric string is parsed with the Double constructor, so text that is not a number throws
     * NumberFormatException from that call rather than ParseException.
     */
    private Double round(Object param1, Object param2) throws ParseException {
        Double d1 = null;
        int jd = 0;
        if ((param1 instanceof String) && (param2 instanceof Number)) {
            // intValue truncates the place count, so 2.9 places becomes 2.
            jd = ((Number) param2).intValue();
            d1 = new Double((String) param1);
        } else if ((param1 instanceof Double) && (param2 instanceof Number)) {
            jd = ((Number) param2).intValue();
            d1 = (Double) param1;
        }
        // This runs after the branches above. For any Number first argument, Double included, it
        // overwrites jd and d1 with the same values.
        if ((param1 instanceof Number) && (param2 instanceof Number)) {
            double num = ((Number) param1).doubleValue();
            jd = ((Number) param2).intValue();
            d1 = new Double(num);
        }
        if(d1 != null){
            // The BigDecimal is built from the double's shortest decimal form, so 2.675 stays
            // 2.675 and rounds to 2.68 at two places.
            BigDecimal bd = BigDecimal.valueOf(d1.doubleValue());
            // HALF_UP rounds ties away from zero, so -2.5 at 0 places gives -3.0. A negative scale
            // rounds left of the point, so 125 at -1 places gives 130.0.
            bd = bd.setScale(jd, BigDecimal.ROUND_HALF_UP);
            return bd.doubleValue();
        }
        // Reached when the first argument is neither a String nor a Number, or when the second is
        // not a Number.
        throw new ParseException("Invalid parameter type");
    }

    public List<FormulaTypePair> getValidParamTypePairs() {
        List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
        result.add( new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.STRING,IFormulaValidateType.NUMBER}, IFormulaValidateType.NUMBER));
        result.add( new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NUMBER,IFormulaValidateType.NUMBER}, IFormulaValidateType.NUMBER));
        return result;
    }
}
