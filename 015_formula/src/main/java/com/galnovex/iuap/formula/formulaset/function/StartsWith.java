/*
 * Implements a two-argument prefix test on strings that returns Boolean.TRUE or FALSE. function
 * checks the argument count and delegates to startsWith, which handles null arguments before the
 * string comparison. getValidParamTypePairs matches this by accepting two strings or any pair with
 * a null side, all yielding BOOLEAN.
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartsWith extends NcInnerFunction implements IFormulaValidate {
    /**
     * Per-instance logger, used here only for a debug message when a null argument is seen.
     */
    private Logger logger = LoggerFactory.getLogger(StartsWith.class);
    public StartsWith() {
        numberOfParameters = 2;
        functionType = 0;
        functionDesc = NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse","UPPformulaparse-000161");
    }

    public Object function(List param) throws ParseException {
        if ((param != null) && (param.size() == 2)) {
            Object param1 = param.get(0);
            Object param2 = param.get(1);
            return startsWith(param1, param2);
        } else
            throw new ParseException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse","UPPformulaparse-000162"));
    }

    private Boolean startsWith(Object param1, Object param2)
            throws ParseException {
        boolean bnull1 = FormulaUtils.isParamNull(param1);
        boolean bnull2 = FormulaUtils.isParamNull(param2);
        // Null means whatever FormulaUtils.isParamNull reports. It is checked before any type
        // test, so a null argument never reaches the ParseException below.
        if (bnull1 || bnull2) {
            logger.debug(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase","EqualsIgnoreCase-0000"));
            // Inside this branch at least one side is null, so equality means both are: (null,
            // null) gives TRUE, while ("abc", null) or (null, "a") gives FALSE.
            return bnull1 == bnull2 ? Boolean.TRUE : Boolean.FALSE;
        } else if ((param1 instanceof String) && (param2 instanceof String))
            return param1.toString().startsWith(param2.toString()) ? Boolean.TRUE
                    : Boolean.FALSE;
        else
            throw new ParseException("Invalid parameter type");
    }
    
    public List<FormulaTypePair> getValidParamTypePairs() {
        List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
        result.add( new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.STRING,IFormulaValidateType.STRING}, IFormulaValidateType.BOOLEAN));
        result.add( new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NULL,IFormulaValidateType.ALL}, IFormulaValidateType.BOOLEAN));
        result.add( new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.ALL,IFormulaValidateType.NULL}, IFormulaValidateType.BOOLEAN));
        result.add( new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NULL,IFormulaValidateType.NULL}, IFormulaValidateType.BOOLEAN));
        return result;
    }

}
