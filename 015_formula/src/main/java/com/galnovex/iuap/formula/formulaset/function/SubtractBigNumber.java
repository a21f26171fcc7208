/*
 * Implements a two-argument subtraction that keeps UFDouble arithmetic whenever either side is a
 * UFDouble. A null left side is treated as zero and a null right side as nothing to subtract.
 * Every other pair is handed to Subtract.sub.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.List;

import nc.vo.pub.lang.UFDouble;

public class SubtractBigNumber extends NcInnerFunction {
    public SubtractBigNumber() {
        numberOfParameters = 2;
        functionType = 1;
        functionDesc = NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse","SubtractBigNumber-000000");
    }

    public Object function(List param) throws ParseException {
        if (param != null && param.size() == 2) {
            Object param1 = param.get(0);
            Object param2 = param.get(1);
            if(param1 instanceof UFDouble){
                if(param2==null)
                    return param1;
                if(param2 instanceof UFDouble)
                    return ((UFDouble)param1).sub((UFDouble)param2);
                if(param2 instanceof Number)
                    return ((UFDouble)param1).sub(((Number)param2).doubleValue());
            }else{
                if(param2 instanceof UFDouble){
                    if(param1 == null)
                        return new UFDouble(0).sub((UFDouble)param2);
                    if(param1 instanceof Number)
                        return new UFDouble(((Number)param1).doubleValue()).sub((UFDouble)param2);
                }
            }
            // Also reached when a UFDouble meets a right side that is neither numeric nor null, so
            // Subtract.sub may return null for such pairs.
            return Subtract.sub(param1, param2);
        } else
            throw new ParseException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse","SubtractBigNumber-000001"));
    }
    
}
