/*
 * Turns raw formula strings into compiled JEPExpression objects, and can also infer the value type
 * each formula yields. Both entry points first strip an optional leading formulaset XML block from
 * the first formula and apply its cachetype, nullaszero and nodb settings to the parser. Each
 * formula is then pre-converted, compiled by the parser's JEP parser, checked for compile errors,
 * post-converted when the parser allows it, and has its variable list retrieved. split keeps
 * compiled expressions in the parser's expression cache and returns them. getReturnType compiles
 * afresh and records inferred types by left-hand name. Errors are collected on the parser's error
 * VO.
 */
package com.galnovex.iuap.formula.formulaset;

import com.galnovex.iuap.formula.formulaset.core.ASTConstant;
import com.galnovex.iuap.formula.formulaset.core.ASTFunNode;
import com.galnovex.iuap.formula.formulaset.core.ASTVarNode;
import com.galnovex.iuap.formula.formulaset.core.Node;
import com.galnovex.iuap.formula.formulaset.function.PostfixMathCommandI;
import com.galnovex.iuap.formula.formulaset.jep.Expression;
import com.galnovex.iuap.formula.formulaset.jep.JEPExpression;
import com.galnovex.iuap.formula.formulaset.util.FormulaParseLogger;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;

import nc.vo.jcom.lang.StringUtil;
import nc.vo.jcom.xml.XMLUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * 
 * 公式分析器
 * 
 */
public class FormulaAnalyser implements IFormulaAnalyser {
    private Logger logger = LoggerFactory.getLogger(FormulaAnalyser.class);

    public static final String DEFAULT_VARNAME = "default";

    //公式转换器
    protected IFormulaConvertor m_convertor = null;
    protected FormulaParseFather m_parser = null;

    /**
     * Messages for the current call: replaced with an empty builder at the start of split and
     * getReturnType, and appended to by validateParams.
     */
    private StringBuilder validateInfo = new StringBuilder();



    public FormulaAnalyser(FormulaParseFather parser,IFormulaConvertor convertor) {
        super();
        m_parser = parser;
        m_convertor = convertor;
    }

    public IFormulaConvertor getConvertor() {
        return m_convertor;
    }



    /**
     * 分割公式（预处理、编译公式、后处理）
     * @param formulas
     * @return
     */
    public List split(String[] formulas) {

        // 如果使用公式集合，则需先读取公式集，并将其剔除
        formulas[0] = readFormulaSet(formulas[0]);

        if (FormulaParseLogger.isLogOn()) {
            FormulaParseLogger.debug("Start splitting formulas....");
        }

        // One entry per usable formula in input order, a null for each empty one, and any extend
        // expressions right after their owner; formulas with errors add nothing.
        List<JEPExpression> exps = new ArrayList<JEPExpression>();
        validateInfo = new StringBuilder();

        for (int i = 0; i < formulas.length; i++) {
            String formula = formulas[i];

            if (StringUtil.isEmpty(formula)) {
                exps.add(null);
                continue;
            }
            else {
                // The key is the text before pre-conversion, so identical raw formulas share one
                // cached expression across calls.
                String formulaKey = formula;
                JEPExpression cachedExp = m_parser.getExpressionFromCache(formulaKey);
                // Compiled only when not cached or when the cached expression asks for a re-parse;
                // otherwise the cached object, including any stored error, is reused.
                if (cachedExp == null || cachedExp.isNeedReParse()) {
                    //预处理
                    formula = m_convertor.preConvert(formula);
                    //编译公式
                    cachedExp = (JEPExpression) splitFormula(formula);

                    // Must follow compile directly: getErrorInfo also clears the JEP parser's
                    // error list, so this formula's messages do not carry into the next one.
                    String errorinfo = getErrorInfo();
                    if (errorinfo != null) {
                        cachedExp.setErrorMsg(errorinfo);
                    } else {

                        // A formula set's nodb setting can switch this off through
                        // setNeedDoPostConvert(false).
                        if (m_convertor != null && m_parser.isNeedDoPostConvert()) {
                            try {
                                //后处理
                                m_convertor.postConvert(cachedExp);
                            } catch (FormulaException e) {
                                // A post-conversion failure is stored on the expression, which is
                                // still cached, so later calls report it too.
                                cachedExp.setErrorMsg(e.getMessage());
                                logger.error(e.getMessage(), e);
                            }
                        }
                        // Only expressions that compiled without errors get their variable list
                        // retrieved.
                        cachedExp.retrieveVarList();

                    }
                    // Stored even when it carries an error message, so a repeated formula can
                    // report the same error without recompiling.
                    m_parser.addToExpressionCache(formulaKey, cachedExp);
                }

                // Errors reach the parser's error VO on every call, whether the expression was
                // just compiled or taken from the cache.
                if (cachedExp.getErrorMsg() != null){
                    m_parser.getErrorVO().appendError(cachedExp.getErrorMsg());
                } else {
                    if (validateInfo.toString().length() != 0) {
                        m_parser.getErrorVO().appendError(validateInfo.toString());
                        cachedExp.setErrorMsg(validateInfo.toString());
                    } else {

                        exps.add(cachedExp);
                        if(cachedExp.getExtendExpressionList() != null)
                        	exps.addAll(cachedExp.getExtendExpressionList());

                    }
                }
            }

        }
        return exps;

    }

    private String readFormulaSet(String formula) {
        String formula0 = formula;

        // Only a formula that begins exactly with this tag is treated as a formula set; anything
        // else is returned unchanged.
        if (formula.startsWith("<formulaset>")) {
            int pos = formula.indexOf("</formulaset>");
            StringBuffer formulaset = new StringBuffer("<?xml version=\"1.0\" encoding='gb2312'?>");
            // 13 is the length of "</formulaset>", so for "<formulaset>...</formulaset>a->b" the
            // XML part ends with the closing tag and formula0 becomes "a->b".
            formulaset.append(formula.substring(0, pos + 13));
            formula0 = formula.substring(pos + 13);

            logger.debug(formulaset.toString());

            InputStream stream = new ByteArrayInputStream(formulaset.toString().getBytes());
            Document doc = null;

            // Called before any formula-set setting is applied to the parser.
            m_parser.buildReStorePoint();

            try {
                DocumentBuilder builder = XMLUtil.getDocumentBuilder();
                // 不解析外部实体
                builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                doc = builder.parse(stream);
                Element root = doc.getDocumentElement();
                if (root == null) {
                    return formula0;
                }

                // Each setter changes the parser only when its element text is non-null and a
                // recognised value.
                setParseCacheType(root);

                setParseNullAsZero(root);

                // 设置是否不取数据库
                setNoDbFunction(root);

                return formula0;
            } catch (Exception e) {
                logger.error(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase", "FormulaAnalyser-0001"));
                // Any parse failure is logged and rethrown unchecked, so the whole split or
                // getReturnType call aborts.
                throw new RuntimeException(e);
            }
        }
        return formula0;

    }

    /**
     * 按公式集中的nullaszero设置空值是否作为0处理
     * 
     * @param root
     */
    private void setParseNullAsZero(Element root) {
        String nullaszero = XMLUtil.getFirstChildElementText(root, "nullaszero");
        if (nullaszero == null) {
            return;
        }
        // Case-insensitive: Y or true turns it on, N or false turns it off; any other text leaves
        // the parser's setting as it was.
        if (nullaszero.equalsIgnoreCase("Y") || nullaszero.equalsIgnoreCase("true")) {
            m_parser.setNullAsZero(true);
        } else if (nullaszero.equalsIgnoreCase("N") || nullaszero.equalsIgnoreCase("false")) {
            m_parser.setNullAsZero(false);
        }
    }

    private void setNoDbFunction(Element root) {
        String nodb = XMLUtil.getFirstChildElementText(root, "nodb");
        if (nodb == null) {
            return;
        }
        // Y or true disables post-conversion in split and getReturnType; N or false enables it;
        // other text changes nothing.
        if (nodb.equalsIgnoreCase("Y") || nodb.equalsIgnoreCase("true")) {
            m_parser.setNeedDoPostConvert(false);
        } else if (nodb.equalsIgnoreCase("N") || nodb.equalsIgnoreCase("false")) {
            m_parser.setNeedDoPostConvert(true);
        }
    }

    /**
     * 按公式集中的cachetype设置缓存方式
     * 
     * @param root
     */
    private void setParseCacheType(Element root) {
        String cachetype = XMLUtil.getFirstChildElementText(root, "cachetype");
        if (cachetype == null) {
            return;
        }
        // The three names map to parser cache types 0, 1 and 2; an unknown name leaves the cache
        // type unchanged.
        if (cachetype.equalsIgnoreCase("BDCACHE")) {
            m_parser.setCacheType(0);
        } else if (cachetype.equalsIgnoreCase("FOREDBCACHE")) {
            m_parser.setCacheType(1);
        } else if (cachetype.equalsIgnoreCase("MIXCACHE")) {
            m_parser.setCacheType(2);
        }
    }

    /**
     * 获取解析后的公式对象
     * 
     * @return JEPExpression
     */
    private Expression splitFormula(String formula) {
        String key = null;
        // Text before "->" names the result; e.g. "a,b->x+y" gives key "a,b" and expression "x+y".
        int eqInd = formula.indexOf("->");
        if (eqInd >= 0) {
            key = formula.substring(0, eqInd);
        } else {
            key = null;
            // With -2 the substring below starts at index 0, so a formula without "->" is compiled
            // whole.
            eqInd = -2;
        }
        String expression = formula.substring(eqInd + 2);

        Expression exp = m_parser.getJepParser().compile(expression);
        analyseKey(key, (JEPExpression) exp);
        return exp;
    }

    /**
     * 设置左侧变量名，逗号分隔的多个变量名中第一个之后的作为扩展表达式
     * 
     * @param key
     */
    private void analyseKey(String key, JEPExpression exp) {
        if (key == null) {
            return;
        }

        if (key.indexOf(',') > -1) {
            // For key "a,b,c" the left name is "a", and "b" and "c" become extend expressions;
            // String.split drops trailing empty parts, so "a," yields just "a".
            String[] keys = key.split(",");
            exp.setLeftName(keys[0]);
            for (int i = 1; i < keys.length; i++) {
				exp.addExtendExpression(keys[i]);
			}
        } else {
            exp.setLeftName(key);
        }
    }

    /**
     * 公式参数校验，并校验返回类型。存于varry2TypeMap中
     * 
     * @param exp
     * @param varry2TypeMap
     * @return
     */
    private Map<String, IFormulaValidateType> validateType(JEPExpression exp,
            Map<String, IFormulaValidateType> varry2TypeMap) throws FormulaValidateException {
        // Only the top node decides what is recorded; nested function calls get their parameters
        // checked by validateFunNode but add no map entry.
        Node node = exp.getTopNode();
        // 函数
        if (node instanceof ASTFunNode) {
            ASTFunNode funNode = (ASTFunNode) node;
            validateFunNode(funNode, varry2TypeMap);
            PostfixMathCommandI pfmc = funNode.getPFMC();
            // 可校验的函数
            if (pfmc instanceof IFormulaValidate) {
                IFormulaValidate formulaValidate = (IFormulaValidate) pfmc;
                //左侧有变量名
                if (exp.getLeftName() != null) {
                    // The map is shared by every formula of one getReturnType call, so later
                    // formulas are analysed with the types recorded here under earlier left names.
                    varry2TypeMap.put(exp.getLeftName(),
                            FormulaTypeRuleAnalyser.analyseReturnType(funNode, formulaValidate, varry2TypeMap));
                } else {
                    //左侧无变量名时，放入默认类型"default"中
                    IFormulaValidateType returnType = FormulaTypeRuleAnalyser.analyseReturnType(funNode, formulaValidate,
                            varry2TypeMap);
                    varry2TypeMap.put(DEFAULT_VARNAME, returnType);

                }

                if(exp.getExtendExpressionList() != null){
                	for (JEPExpression expression : exp.getExtendExpressionList()) {
                		// Each extend name receives the same return type as the main left name,
                		// computed again from the same function node.
                		varry2TypeMap.put(expression.getLeftName(), FormulaTypeRuleAnalyser.analyseReturnType(funNode, formulaValidate,
                                varry2TypeMap));
					}
                }

                

            }

        } else if (node instanceof ASTConstant) {
            ASTConstant constant = (ASTConstant) node;
            IFormulaValidateType type = FormulaTypeRuleAnalyser.analyseConstant(constant);
            // A constant or variable top node records under "default", even when the formula has a
            // left name.
            varry2TypeMap.put(DEFAULT_VARNAME, type);
        } else if (node instanceof ASTVarNode) {
            ASTVarNode varNode = (ASTVarNode) node;
            IFormulaValidateType type = FormulaTypeRuleAnalyser.analyseVariable(varry2TypeMap, varNode);
            varry2TypeMap.put(DEFAULT_VARNAME, type);
        }
        return varry2TypeMap;
    }

    private void validateFunNode(ASTFunNode funNode, Map<String, IFormulaValidateType> varry2TypeMap)
            throws FormulaValidateException {
        PostfixMathCommandI pfmc = funNode.getPFMC();
        if (pfmc instanceof IFormulaValidate) {
            IFormulaValidate validForm = (IFormulaValidate) pfmc;
            validateParams(validForm, funNode, varry2TypeMap);
        }
        // Recursion follows only function children, so nested calls at any depth get their
        // parameters checked, outer call first.
        for (int i = 0; i < funNode.jjtGetNumChildren(); i++) {
            Node node = funNode.jjtGetChild(i);
            if (node instanceof ASTFunNode) {
                validateFunNode((ASTFunNode) node, varry2TypeMap);
            }
        }
    }

    private void validateParams(IFormulaValidate validate, ASTFunNode topNode,
            Map<String, IFormulaValidateType> varry2TypeMap) throws FormulaValidateException {
        //总是返回正确的函数不做校验
        if (validate instanceof IFormulaValidateDirectReturn) {
            return;
        }
        boolean result = FormulaTypeRuleAnalyser.analyseParamType(topNode, validate, varry2TypeMap);
        if (!result) {
            validateInfo.append(
                    NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase", "FormulaAnalyser-0002")).append(
                    topNode.getName()).append(
                    NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase", "FormulaAnalyser-0003"));
            // The message also stays in validateInfo; the exception leaves getReturnType, so later
            // formulas are not checked.
            throw new FormulaValidateException(validateInfo.toString());
        }

    }

    protected String getErrorInfo() {
        String errormsg = m_parser.getJepParser().getErrorInfo();
        m_parser.getJepParser().clearErrorList();

        return errormsg;
    }


    /**
     * 分析出公式中涉及到的变量及返回类型
     * 
     * @param formulas
     * @return
     */
    public Map<String, IFormulaValidateType> getReturnType(String[] formulas) throws FormulaValidateException {
        // 如果使用公式集合，则需先读取公式集，并将其剔除
        formulas[0] = readFormulaSet(formulas[0]);

        if (FormulaParseLogger.isLogOn()) {
            FormulaParseLogger.debug("Start splitting formulas....");
        }
        validateInfo = new StringBuilder();
        Map<String, IFormulaValidateType> result = new HashMap<String, IFormulaValidateType>();
        // Unlike split, nothing is read from or written to the expression cache, and empty
        // formulas are skipped without a placeholder.
        for (String formula : formulas) {

            if (StringUtil.isEmpty(formula)) {
                continue;
            }
            // 预处理
            formula = m_convertor.preConvert(formula);
            JEPExpression cachedExp = (JEPExpression) splitFormula(formula);

            String errorinfo = getErrorInfo();
            if (errorinfo != null) {
                cachedExp.setErrorMsg(errorinfo);
            } else {

                if (m_convertor != null && m_parser.isNeedDoPostConvert()) {
                    try {
                        m_convertor.postConvert(cachedExp);
                    } catch (FormulaException e) {
                        // A post-conversion failure goes straight to the error VO and is not
                        // stored on the expression, so type validation still runs for it.
                        m_parser.getErrorVO().appendError(e.getMessage());
                        logger.error(e.getMessage(), e);
                    }
                }
                cachedExp.retrieveVarList();

                // Only formulas that compiled without errors are type-checked.
                validateType(cachedExp, result);

            }

            if (cachedExp.getErrorMsg() != null) {
                m_parser.getErrorVO().appendError(cachedExp.getErrorMsg());
            } else if (validateInfo.toString().length() != 0) {
                m_parser.getErrorVO().appendError(validateInfo.toString());
                cachedExp.setErrorMsg(validateInfo.toString());
            }
        }
        return result;

    }


}
