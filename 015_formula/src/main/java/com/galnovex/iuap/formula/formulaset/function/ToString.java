/*
 * Implements a one-argument conversion to text. function checks the count, and toString picks a
 * form by argument kind, handling null, NullZeroNumber and Double before the generic toString. The
 * valid type pairs accept any argument and always give STRING.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaTypePair;
import com.galnovex.iuap.formula.formulaset.IFormulaValidate;
import com.galnovex.iuap.formula.formulaset.IFormulaValidateType;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.formulaset.util.FormulaUtils;
import com.galnovex.iuap.formula.formulaset.util.NullZeroNumber;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;


public class ToString extends NcInnerFunction implements IFormulaValidate{

    public ToString() {
        numberOfParameters = 1;
        functionType = 0;
        functionDesc = NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse","UPPformulaparse-000176");
    }

    public Object function(List param) throws ParseException {
        if ((param != null) && (param.size() == 1)) {
            Object param1 = param.get(0);
            return toString(param1);
        }

        throw new ParseException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse","UPPformulaparse-000177"));
    }

    private Object toString(Object param1) {
        // Null becomes the four-letter text "null", not an empty string or an error.
        if (FormulaUtils.isParamNull(param1))
            return "null";
        else if(param1 instanceof NullZeroNumber){
            return "";
        }else if(param1 instanceof Double){
	        Double value = (Double)param1;
        	// The pattern keeps exactly two decimals, using DecimalFormat's default HALF_EVEN
        	// rounding and default-locale symbols: 3.14159 gives "3.14", 2.5 gives "2.50" and
        	// 0.125 gives "0.12".
        	DecimalFormat format = new DecimalFormat("0.00");
	        return format.format(value);
        }else
            return param1.toString();
    }

    public List<FormulaTypePair> getValidParamTypePairs() {
        List<FormulaTypePair> result = new ArrayList<FormulaTypePair>();
        result.add( new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NULL}, IFormulaValidateType.STRING));
        result.add( new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.NULLZERONUMBER}, IFormulaValidateType.STRING));
        result.add( new FormulaTypePair(new IFormulaValidateType[]{IFormulaValidateType.ALL}, IFormulaValidateType.STRING));
        return result;
    }

}
