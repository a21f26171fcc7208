/*
 * Implements a one-argument function that uppercases a string, with STRING to STRING as its only
 * valid type pair. function checks the argument count and toUpperCase does the conversion.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.ArrayList;
import java.util.List;

public class ToUpperCase extends NcInnerFunction implements IFormulaValidate {

    public ToUpperCase() {
        numberOfParameters = 1;
        functionType = 0;
        functionDesc = NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse","UPPformulaparse-000180");
    }

    public Object function(List param) throws ParseException {
        if ((param != null) && (param.size() == 1)) {
            Object obj = param.get(0);
             return toUpperCase(obj);
        }
        // Reached for a null list or a count other than one; a wrong argument type fails in
        // toUpperCase instead.
        throw new ParseException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse","UPPformulaparse-000181"));
    }

    private Object toUpperCase(Object param)
            throws ParseException {
        // Anything but a String, including null or a number, raises ParseException rather than
        // being converted to text first.
        if (param instanceof String) {
            String param1 = param.toString();
            // String.toUpperCase uses the default locale and can lengthen text, for example "ß"
            // becomes "SS".
            return param1.toUpperCase();
        } else
            throw new ParseException("Invalid parameter type");
    }

    public List<FormulaTypePair> getValidParamTypePairs() {
        List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
        result.add( new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.STRING}, IFormulaValidateType.STRING));
        return result;
    }
}
