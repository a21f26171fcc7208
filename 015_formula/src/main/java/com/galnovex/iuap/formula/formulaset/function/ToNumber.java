/*
 * Implements a one-argument conversion to a number. function checks the count, then toNumber
 * rejects null, parses strings into a Double and returns Number arguments as they are. Both valid
 * type pairs, STRING and NUMBER, give NUMBER.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.formulaset.util.FormulaUtils;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.ArrayList;
import java.util.List;

public class ToNumber extends NcInnerFunction implements IFormulaValidate {
    public ToNumber() {
        numberOfParameters = 1;
        functionType = 1;
        functionDesc = NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse","UPPformulaparse-000171");
    }

    public Object function(List param) throws ParseException {
        if ((param != null) && (param.size() == 1)) {
            Object param1 = param.get(0);
            return toNumber(param1);
        }

        throw new ParseException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse","UPPformulaparse-000172"));
    }

    private Object toNumber(Object param1)
            throws ParseException {
        // Null means whatever FormulaUtils.isParamNull reports, and such input is an error here,
        // not zero.
        if (FormulaUtils.isParamNull(param1))
            throw new ParseException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse","UPPformulaparse-000173"));
        if (param1 instanceof String) {
            String result = param1.toString();
            if (result == null)
                return new Double(0);
            try {
                result = result.trim();
                // Surrounding spaces are trimmed first, so " 12.5 " gives 12.5, and text that
                // trims to empty gives 0.0.
                return new Double(result.length() == 0 ? "0" : result);
            } catch (Exception ex) {
                // On a parse failure, the trimmed text is appended to the localized message, so
                // "12a" appears in the error.
                throw new ParseException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse","UPPformulaparse-000174") + result);
            }

        } else if (param1 instanceof Number) {
            // The Number keeps its own type, so an Integer 5 comes back as an Integer, not a
            // Double.
            return (Number) param1;
        } else
            throw new ParseException("Invalid parameter type");
    }

    public List<FormulaTypePair> getValidParamTypePairs() {
        List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
        result.add( new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.STRING}, IFormulaValidateType.NUMBER));
        result.add( new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NUMBER}, IFormulaValidateType.NUMBER));
        return result;
    }

}
