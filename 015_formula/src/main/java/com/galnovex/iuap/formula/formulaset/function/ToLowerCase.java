/*
 * Implements a one-argument function that lowercases a string. function checks that exactly one
 * argument arrives and toLowerCase converts it; STRING to STRING is the only valid type pair.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.ArrayList;
import java.util.List;

public class ToLowerCase extends NcInnerFunction implements IFormulaValidate {

    public ToLowerCase() {
        numberOfParameters = 1;
        functionType = 0;
        functionDesc = NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse","UPPformulaparse-000169");
    }

    public Object function(List param) throws ParseException {
        if ((param != null) && (param.size() == 1)) {
            Object obj = param.get(0);
            return toLowerCase(obj);
        }
        // Reached for a null list or a count other than one; a wrong argument type, null included,
        // fails in toLowerCase instead.
        throw new ParseException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse","UPPformulaparse-000170"));
    }

    private Object toLowerCase(Object param) throws ParseException {
            // Anything but a String, null included, raises ParseException. String.toLowerCase uses
            // the default locale, so some letters can convert differently between locales.
            if (param instanceof String) {
                String param1 = (String) param;
                return param1.toLowerCase();
            } else
                throw new ParseException("Invalid parameter type");
    }

    public List<FormulaTypePair> getValidParamTypePairs() {
        List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
        result.add( new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.STRING}, IFormulaValidateType.STRING));
        return result;
    }
}
