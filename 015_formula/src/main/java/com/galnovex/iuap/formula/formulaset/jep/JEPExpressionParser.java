/*
 * Wraps a JEP parser set up for the formula language and turns formula strings into JEPExpression
 * objects. Construction registers JEP's standard functions and the named built-in functions, each
 * mapped to an implementing class name. It then adds any custom functions that
 * CustomFunctionModuleFactory returns for the given module, allows undeclared variables, and seeds
 * the symbol table with the built-in variables. Callers then add variables or functions and call
 * compile for each formula. Error text and the function and symbol tables are read straight from
 * the wrapped parser.
 */
package com.galnovex.iuap.formula.formulaset.jep;

import com.galnovex.iuap.formula.formulaset.IVariableConstants;
import com.galnovex.iuap.formula.formulaset.core.JEP;
import com.galnovex.iuap.formula.formulaset.function.PostfixMathCommand;
import com.galnovex.iuap.formula.formulaset.function.PostfixMathCommandI;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nc.vo.jcom.lang.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 语法检查及节点维护.这个类用于来作为Parser来将传入的表达式转化为Expression
 */
public class JEPExpressionParser implements ExpressionParser, Serializable {
    private Logger logger = LoggerFactory.getLogger(JEPExpressionParser.class);

    private static final long serialVersionUID = 3307L;

    protected JEP jepParser;

    protected String expressionString;

    /**
     * Names of the built-in variables, copied once from IVariableConstants.ARRAYS_VAR;
     * getInnerVariables hands out this same list object.
     */
    private static final List<String> m_innerVarList;
    static {
        m_innerVarList = new ArrayList<String>();
        m_innerVarList.addAll(Arrays.asList(IVariableConstants.ARRAYS_VAR));
    }

    public JEPExpressionParser() {
        super();
        this.initParser(null);
    }

    public JEPExpressionParser(String ownModuleID) {
        super();
        this.initParser(ownModuleID);
    }

    private void initParser(String ownModuleID) {
        this.jepParser = new JEP();
        this.jepParser.addStandardFunctions();
        this.addNcInnerFunction(ownModuleID);
        // Allowing undeclared variables lets a formula name variables that are not yet in the
        // symbol table when it is parsed.
        this.jepParser.setAllowUndeclared(true);
        this.initializeVarMap();
    }

    /**
     * 返回变量表
     * 
     * @return
     */
    public Map getVariables() {
        return this.jepParser.getSymbolTable();
    }

    /*
     * 返回函数信息表
     */
    public Map<String, PostfixMathCommand> getFunctions() {
        return this.jepParser.getFunctionTable().getAllFunctions();
    }

    private void addNcInnerFunction(String ownModuleID) {

        // Each entry maps a formula function name to the name of the class that implements it; the
        // custom functions below are checked against these names.
        this.jepParser.addNcInnerFunction("IIF", "com.galnovex.iuap.formula.formulaset.function.If");
        this.jepParser.addNcInnerFunction("SUM", "com.galnovex.iuap.formula.formulaset.function.Sum", true);
        this.jepParser.addNcInnerFunction("INDEXOF", "com.galnovex.iuap.formula.formulaset.function.IndexOf");
        this.jepParser.addNcInnerFunction("LASTINDEXOF", "com.galnovex.iuap.formula.formulaset.function.LastIndexOf");
        this.jepParser.addNcInnerFunction("MID", "com.galnovex.iuap.formula.formulaset.function.Mid");
        this.jepParser.addNcInnerFunction("LEFT", "com.galnovex.iuap.formula.formulaset.function.Left");
        this.jepParser.addNcInnerFunction("RIGHT", "com.galnovex.iuap.formula.formulaset.function.Right");
        this.jepParser.addNcInnerFunction("ROUND", "com.galnovex.iuap.formula.formulaset.function.Round");
        this.jepParser.addNcInnerFunction("INT", "com.galnovex.iuap.formula.formulaset.function.IntValue");
        this.jepParser.addNcInnerFunction("MAX", "com.galnovex.iuap.formula.formulaset.function.Max");
        this.jepParser.addNcInnerFunction("MIN", "com.galnovex.iuap.formula.formulaset.function.Min");
        this.jepParser.addNcInnerFunction("CHARAT", "com.galnovex.iuap.formula.formulaset.function.CharAt");
        this.jepParser.addNcInnerFunction("ENDSWITH", "com.galnovex.iuap.formula.formulaset.function.EndsWith");
        this.jepParser.addNcInnerFunction("STARTSWITH", "com.galnovex.iuap.formula.formulaset.function.StartsWith");
        this.jepParser.addNcInnerFunction("EQUALSIGNORECASE", "com.galnovex.iuap.formula.formulaset.function.EqualsIgnoreCase");
        this.jepParser.addNcInnerFunction("TOSTRING", "com.galnovex.iuap.formula.formulaset.function.ToString");
        this.jepParser.addNcInnerFunction("TONUMBER", "com.galnovex.iuap.formula.formulaset.function.ToNumber");
        this.jepParser.addNcInnerFunction("TOUPPERCASE", "com.galnovex.iuap.formula.formulaset.function.ToUpperCase");
        this.jepParser.addNcInnerFunction("TOLOWERCASE", "com.galnovex.iuap.formula.formulaset.function.ToLowerCase");
        this.jepParser.addNcInnerFunction("LENGTH", "com.galnovex.iuap.formula.formulaset.function.Length");
        this.jepParser.addNcInnerFunction("SGN", "com.galnovex.iuap.formula.formulaset.function.Sgn");
        this.jepParser.addNcInnerFunction("GETLANGRES", "com.galnovex.iuap.formula.formulaset.function.MulLangTranslator");

        this.jepParser.addNcInnerFunction("ZEROIFNULL", "com.galnovex.iuap.formula.formulaset.function.ZeroIfNull");

        this.jepParser.addNcInnerFunction("DEBUG", "com.galnovex.iuap.formula.formulaset.function.DebugFormula");
        // 公式扩展函数
        this.jepParser.addNcInnerFunction("LEFTSTR", "com.galnovex.iuap.formula.formulaset.function.LeftStr");
        this.jepParser.addNcInnerFunction("RIGHTSTR", "com.galnovex.iuap.formula.formulaset.function.RightStr");
        this.jepParser.addNcInnerFunction("ISEMPTY", "com.galnovex.iuap.formula.formulaset.function.IsEmpty");

        this.jepParser.addNcInnerFunction("TRIMZERO", "com.galnovex.iuap.formula.formulaset.function.TrimZero");
        // 高精度运算
        this.jepParser.addNcInnerFunction("MUL", "com.galnovex.iuap.formula.formulaset.function.MultiplyBigNumber");
        this.jepParser.addNcInnerFunction("DIV", "com.galnovex.iuap.formula.formulaset.function.DivideBigNumber");
        this.jepParser.addNcInnerFunction("ADD", "com.galnovex.iuap.formula.formulaset.function.AddBigNumber");
        this.jepParser.addNcInnerFunction("SUB", "com.galnovex.iuap.formula.formulaset.function.SubtractBigNumber");

        // A null or empty list leaves only the built-in functions registered.
        List<UserCustomFunction> customFunLists = CustomFunctionModuleFactory.getInstance().getUserCustomFunctions(ownModuleID);
        if (customFunLists == null || customFunLists.size() <= 0) {
            return;
        }
        // 注册用户自定义函数
        Iterator<UserCustomFunction> iter = customFunLists.iterator();
        while (iter.hasNext()) {
            UserCustomFunction curFunc = iter.next();
            // Names are upper-cased before lookup and registration, so a custom function declared
            // as sum is checked against the built-in SUM.
            String functionName = curFunc.getFunctionName().toUpperCase();
            String functionClassName = this.jepParser.getNcInnerFunction(functionName);
            // A custom function is registered unless its name already maps to the same class name.
            // If the name maps to a different class, such as a built-in, it is registered again
            // with the custom class, after two debug lines log the name and the class.
            if ((functionClassName == null) || (!functionClassName.equals(curFunc.getFunctionClass()))) {
                logger.debug(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase", "JEPExpressionParser-0000", null,
                        new String[] { curFunc.getFunctionName() }));
                logger.debug(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase", "JEPExpressionParser-0001", null,
                        new String[] { curFunc.getFunctionClass() }));
                this.jepParser.addNcInnerFunction(functionName, curFunc.getFunctionClass());
            }
        }
    }

    private void initializeVarMap() {
        this.jepParser.initSymTab();
        // 加入内置变量
        for (int i = 0; i < IVariableConstants.ARRAYS_VAR.length; i++) {
            // Names and values are paired by position, so ARRAYS_VAR_VALUE must be at least as
            // long as ARRAYS_VAR.
            this.jepParser.addVariable(IVariableConstants.ARRAYS_VAR[i], IVariableConstants.ARRAYS_VAR_VALUE[i]);
        }

    }

    public String getErrorInfo() {
        return this.jepParser.getErrorInfo();
    }

    public void clearErrorList() {
        this.jepParser.clearErrorList();
    }

    /**
     * 从函数表读取所有公式标识符
     * 
     * @return List
     */
    public List getAllFunctions() {
        // Returns the function table's keys as a new list on each call, sorted in ascending
        // natural order.
        List resList = new ArrayList();
        resList.addAll(this.jepParser.getFunctionTable().keySet());
        Collections.sort(resList);
        return resList;
    }

    /**
     * 将外部变量写入到JEP使用的变量表
     * 
     * @param name 变量名称
     * @param value 变量值
     */
    public void addVariable(String name, Object value) {
        // Empty names are ignored. The name is trimmed before it is stored, so ' rate ' and 'rate'
        // are passed on as the same name.
        if (StringUtil.isEmpty(name)) {
            return;
        }
        name = name.trim();
        this.jepParser.addVariable(name, value);
    }

    /**
     * 将函数放入函数表
     * 
     * @param name
     * @param value
     */
    public void addFunction(String name, PostfixMathCommandI value) {
        this.jepParser.addFunction(name, value);
    }

    /**
     * 将函数放入函数表
     * 
     * @param name
     * @param value
     */
    public void addNCInnerFunction(String name, String value) {
        this.jepParser.addNcInnerFunction(name, value);
    }

    /**
     * 对表达式进行编译
     * 
     * @param expression
     * @return JEPExpression
     */
    public Expression compile(String expression) {
        this.expressionString = expression;
        this.jepParser.parseExpression(expression);
        // The returned expression combines the source text, the top node produced by this parse
        // and the parser's symbol table.
        JEPExpression exp = new JEPExpression(this.expressionString, this.jepParser.getTopNode(), this.jepParser.getSymbolTable());
        return exp;
    }

    public static List<String> getInnerVariables() {
        return m_innerVarList;
    }

    /**
     * 生成一个变量表中不存在的临时变量名，序号从0起线性增长。
     * 
     * @return
     */
    public String generateVarName() {
        final String varName = "NC_FORMULA_VAR";
        Map varmap = this.jepParser.getSymbolTable();
        // With a null or empty symbol table the bare base name is returned. Otherwise suffixes 0,
        // 1, 2 and so on are tried until one is absent; for example, a table holding
        // NC_FORMULA_VAR0 and NC_FORMULA_VAR1 yields NC_FORMULA_VAR2. The name is not added to the
        // table, so repeated calls return the same name until the caller adds it.
        if ((varmap != null) && (varmap.size() != 0)) {
            int i = 0;
            String newVarName;
            do {
                newVarName = varName + String.valueOf(i++);
            } while (varmap.containsKey(newVarName));
            return newVarName;
        } else {
            return varName;
        }
    }

    public JEP getJepParser() {
        return this.jepParser;
    }
}
