/*
 * Implements a variadic sum as a postfix stack command. run pops as many operands as the call
 * supplied and folds them pairwise into one pushed result.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.Stack;

public class Sum extends PostfixMathCommand {
    public Sum() {
        numberOfParameters = -1;
        functionType = 1;
        functionDesc = NCLangRes4VoTransl.getNCLangRes().getStrByID("formulaparse","UPPformulaparse-000231");
    }

    public void run(Stack stack) throws ParseException {

        checkStack(stack);
        // The first pop seeds the running total, and the loop pops the remaining
        // curNumberOfParameters - 1 operands.
        Object product = stack.pop();
        for (int i = 1; i < curNumberOfParameters; i++) {
            Object param = stack.pop();
            product = sum(product, param);
        }
        stack.push(product);
    }
    
    private Object sum(Object param , Object result) throws ParseException{
        // Integers stay Integer with wrapping int addition, so 1, 2, 3 gives 6. Once one step
        // yields null, null fails both later tests, so the whole sum is null.
        if (param instanceof Integer && result instanceof Integer) {
            int sumval = ((Integer)result).intValue()
                    + ((Integer)param).intValue();
            result = Integer.valueOf(sumval);
        }else if (param instanceof Number && result instanceof Number){
            result = Add.add((Number) param, (Number) result);
        }else
            return null;
        return result;
    }
}
