/*
 * Infers and checks argument types for a parsed function-call node against the type pairs its
 * function declares. Both entry points walk the node's children, typing constants by their value,
 * variables by lookup and nested calls by recursing into analyseReturnType; a single UNSURE child
 * stops the walk at once. analyseParamType then asks validateParamPair whether any declared pair
 * matches exactly, while analyseReturnType asks getReturnType for the first matching pair's return
 * type. Types are compared by reference to the IFormulaValidateType constants.
 */
package com.galnovex.iuap.formula.formulaset;

import com.galnovex.iuap.formula.formulaset.core.ASTConstant;
import com.galnovex.iuap.formula.formulaset.core.ASTFunNode;
import com.galnovex.iuap.formula.formulaset.core.ASTVarNode;
import com.galnovex.iuap.formula.formulaset.core.Node;
import com.galnovex.iuap.formula.formulaset.coretype.Complex;
import com.galnovex.iuap.formula.formulaset.util.NullZeroNumber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormulaTypeRuleAnalyser {

    public static boolean analyseParamType(ASTFunNode topNode, IFormulaValidate formulaValidate, Map<String, IFormulaValidateType> varry2TypeMap) {
        Map<Integer, IFormulaValidateType> currentTypeMap = new HashMap<Integer, IFormulaValidateType>();
        for (int i = 0; i < topNode.jjtGetNumChildren(); i++) {
            // Starts at NULL, so a child that is neither a constant, a variable nor a validated
            // function call is recorded as NULL instead of stopping the check.
            IFormulaValidateType type = IFormulaValidateType.NULL;
            Node node = topNode.jjtGetChild(i);
            if (node instanceof ASTFunNode) {
                ASTFunNode funNode = (ASTFunNode) node;
                if (funNode.getPFMC() instanceof IFormulaValidate) {
                    type = analyseReturnType(funNode, (IFormulaValidate) funNode.getPFMC(), varry2TypeMap);
                }
            } else if (node instanceof ASTConstant) {
                ASTConstant constant = (ASTConstant) node;
                type = analyseConstant(constant);
            } else if (node instanceof ASTVarNode) {
                ASTVarNode varNode = (ASTVarNode) node;
                type = analyseVariable(varry2TypeMap, varNode);

            }
            //一旦有不确定的类型
            if (type == IFormulaValidateType.UNSURE) {
                return false;
            } else {
                currentTypeMap.put(i, type);
            }
        }
        return validateParamPair(formulaValidate, currentTypeMap);

    }

    public static IFormulaValidateType analyseReturnType(ASTFunNode topNode, IFormulaValidate formulaValidate, Map<String, IFormulaValidateType> varry2TypeMap) {
        Map<Integer, IFormulaValidateType> currentTypeMap = new HashMap<Integer, IFormulaValidateType>();
        for (int i = 0; i < topNode.jjtGetNumChildren(); i++) {
            // Starts at UNSURE, unlike analyseParamType, so an unvalidated nested call or an
            // unknown node kind makes the whole return type UNSURE.
            IFormulaValidateType type = IFormulaValidateType.UNSURE;
            Node node = topNode.jjtGetChild(i);
            if (node instanceof ASTFunNode) {
                ASTFunNode funNode = (ASTFunNode) node;
                if (funNode.getPFMC() instanceof IFormulaValidate) {
                    // The nested call's own arguments are typed first and its return type becomes
                    // this argument's type, e.g. a nested call returning NUMBER contributes NUMBER
                    // at position i.
                    type = analyseReturnType(funNode, (IFormulaValidate) funNode.getPFMC(), varry2TypeMap);
                }
            } else if (node instanceof ASTConstant) {
                ASTConstant constant = (ASTConstant) node;
                type = analyseConstant(constant);
            } else if (node instanceof ASTVarNode) {
                ASTVarNode varNode = (ASTVarNode) node;
                type = analyseVariable(varry2TypeMap, varNode);

            }
            //一旦有不确定的类型
            if (type == IFormulaValidateType.UNSURE) {
                return IFormulaValidateType.UNSURE;
            } else {
                currentTypeMap.put(i, type);
            }
        }
        return getReturnType(formulaValidate, currentTypeMap);

    }

    /**
     * 根据Constant的实际类型返回变量的类型
     * @param constant
     * @return
     */
    public static IFormulaValidateType analyseConstant(ASTConstant constant) {
        Object value = constant.getValue();
        if (value == null) {
            return IFormulaValidateType.NULL;
        } else if (value instanceof Integer) {
            return IFormulaValidateType.INT;
        } else if (value instanceof String) {
            return IFormulaValidateType.STRING;
        } else if (value instanceof Number || value instanceof Double || value instanceof Float) {
            return IFormulaValidateType.NUMBER;
        } else if (value instanceof Complex) {
            return IFormulaValidateType.COMPLEX;
        } else if (value instanceof NullZeroNumber) {
            return IFormulaValidateType.NULLZERONUMBER;
        } else {
            return IFormulaValidateType.OBJECT;
        }
    }

    /**
     * 先根据输入的typeMap取类型，如果没有则去全局的typeMap里去取类型
     * 如果全局的typeMap里也没有的话，则返回未确定类型。
     * @param varry2TypeMap
     * @param varNode
     * @return
     */
    public static IFormulaValidateType analyseVariable(Map<String, IFormulaValidateType> varry2TypeMap, ASTVarNode varNode) {
        String varName = varNode.getName();
        IFormulaValidateType type = varry2TypeMap.get(varName);
        if (type == null) {
            type = VarryTypeDataDict.getInstance().findVarryType(varName);
            if (type == null) {
                // UNSURE here makes analyseParamType return false and analyseReturnType return
                // UNSURE.
                type = IFormulaValidateType.UNSURE;
            }
        }
        return type;
    }

    /**
     * Succeeds on the first pair whose every declared position holds the same type constant as the
     * call, or is declared ALL. Positions the call fills but the pair does not declare are
     * ignored; a declared position the call lacks reads as null and fails unless declared ALL.
     * Example: pair {0=STRING, 1=ALL} accepts {0=STRING, 1=INT} but rejects {0=INT}. A null pair
     * list accepts anything, an empty list accepts nothing.
     */
    public static boolean validateParamPair(IFormulaValidate formulaValidate, Map<Integer, IFormulaValidateType> currentMap) {
        List<FormulaTypePair> typePairs = formulaValidate.getValidParamTypePairs();
        if (typePairs != null) {
            for (FormulaTypePair formulaTypePair : typePairs) {
                Map<Integer, IFormulaValidateType> typeMap = formulaTypePair.getIndex2ParamTypeMap();
                boolean flag = true;
                for (Integer index : typeMap.keySet()) {
                    if (typeMap.get(index) != currentMap.get(index) && typeMap.get(index) != IFormulaValidateType.ALL) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    return true;
                }

            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Returns the fixed type of an IFormulaValidateDirectReturn without looking at the arguments.
     * Otherwise returns the return type of the first matching pair, where a mismatched position
     * still matches if the call's type is in the declared type's compatiableClasses list; with no
     * match or no pair list the result is UNSURE.
     */
    public static IFormulaValidateType getReturnType(IFormulaValidate formulaValidate, Map<Integer, IFormulaValidateType> currentMap) {
        IFormulaValidateType result = IFormulaValidateType.UNSURE;
        if (formulaValidate instanceof IFormulaValidateDirectReturn) {
            IFormulaValidateDirectReturn directReturn = (IFormulaValidateDirectReturn) formulaValidate;
            result = directReturn.getReturnType();
        } else {
            List<FormulaTypePair> typePairs = formulaValidate.getValidParamTypePairs();
            if (typePairs != null) {
                for (FormulaTypePair formulaTypePair : typePairs) {
                    Map<Integer, IFormulaValidateType> typeMap = formulaTypePair.getIndex2ParamTypeMap();
                    boolean flag = true;
                    for (Integer index : typeMap.keySet()) {
                        if (typeMap.get(index) != currentMap.get(index) && typeMap.get(index) != IFormulaValidateType.ALL) {
                            // A compatible type counts as a match: e.g. declared NUMBER with an
                            // INT argument passes because NUMBER lists INT, while
                            // validateParamPair rejects the same call.
                            if (typeMap.get(index).compatiableClasses() != null && typeMap.get(index).compatiableClasses().contains(currentMap.get(index))) {

                            } else {
                                flag = false;
                                break;
                            }

                        }
                    }
                    if (flag) {
                        return formulaTypePair.getReturnType();
                    }
                }
            }
        }


        return result;
    }

}
