/*
 * Implements a one-argument sign function that maps a numeric argument to the Double 1, 0 or -1.
 * Non-numbers are rejected with ParseException, and NUMBER to NUMBER is its only valid type pair.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.ArrayList;
import java.util.List;

public class Sgn extends NcInnerFunction implements IFormulaValidate{

    public Sgn() {
        numberOfParameters = 1;
        functionType = 1;
        functionDesc = NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse","UPPformulaparse-000159");
    }

    public Object function(List param) throws ParseException {
        if ((param != null) && (param.size() == 1)) {
            Object param1 = param.get(0);
            if (param1 instanceof Number){
                // The comparison is done on a double, so -0.0 equals 0 and yields 0.0, while NaN
                // fails both tests and falls to -1.0.
                double d = ((Number)param1).doubleValue();
                if(d>0)
                    return new Double(1);
                else if(d==0)
                    return new Double(0);
                else
                    return new Double(-1);
            }else
                throw new ParseException("Invalid parameter type");
        }

        // Reached when the list is null or does not hold exactly one argument; a wrong argument
        // type is reported separately above.
        throw new ParseException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse","UPPformulaparse-000160"));
    }
    
    public List<FormulaTypePair> getValidParamTypePairs() {
        List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
        result.add( new FormulaTypePair(new IFormulaValidateType[] { IFormulaValidateType.NUMBER }, IFormulaValidateType.NUMBER));
        return result;
    }

}
