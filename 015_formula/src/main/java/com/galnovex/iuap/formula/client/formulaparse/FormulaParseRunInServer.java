/*
 * Server-side formula parser: parsing stays in FormulaParseFather, while each setting it receives
 * is also recorded in one FormulaRemoteCallInfo. Those settings are registered functions, variable
 * values, the null-as-zero switch, the formulas and the own module ID. Both constructors end in
 * initParser, which has a FormulaParseBSDelegator register its functions on the parent's JEP
 * parser and gives the call info a random session ID.
 */
package com.galnovex.iuap.formula.client.formulaparse;

import com.galnovex.iuap.formula.formulaset.FormulaParseFather;
import com.galnovex.iuap.formula.formulaset.function.PostfixMathCommandI;
import com.galnovex.iuap.formula.formulaset.jep.JEPExpressionParser;
import com.galnovex.iuap.formula.formulaset.service.FormulaRemoteCallInfo;
import com.galnovex.iuap.formula.service.formulaparse.FormulaParseBSDelegator;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 服务器端公式解析入口类，该类为服务器使用
 */
public class FormulaParseRunInServer extends FormulaParseFather {

    private Logger logger = LoggerFactory.getLogger(FormulaParseRunInServer.class);
    IFormulaParseDelegator delegator = null;

    private void initParser() {
        JEPExpressionParser jepParser = getJepParser();

        delegator = new FormulaParseBSDelegator();
        delegator.addFunctions(jepParser);

        // Each parser object gets a new random UUID as its call info's session ID.
        formulaCallInfo.setSessionID(UUID.randomUUID().toString());
    }

    /**
     * Already initialised when a constructor reaches initParser, because field initialisers run
     * right after super() returns.
     */
    private FormulaRemoteCallInfo formulaCallInfo = new FormulaRemoteCallInfo();

    /**
     * 服务器解析对象的默认构造器，该对象使用缺省注册函数
     */
    public FormulaParseRunInServer() {
        super();
        initParser();
    }

    /**
     * 服务器解析对象的构造器，允许客户指定自己注册的函数，以提供比缺省对象
     * 更多的灵活性
     * @param ownModuleID 自己注册函数的模块标识
     */
    public FormulaParseRunInServer(String ownModuleID) {
        super(ownModuleID);
        formulaCallInfo.setOwnModuleID(ownModuleID);
        initParser();
    }

    /**
     * 服务器执行解析对象的注册函数
     * @param name 函数名，例如：GETENV
     * @param value 函数对应的工作类的对象实例
     */
    public void addFunction(String name, PostfixMathCommandI value) {
        super.addFunction(name, value);

        // add to remote call info
        formulaCallInfo.addFunction(name, value);
    }

    protected synchronized void updateVariableMap(String varname, Object rowvalues) {
        // Only records the value on the call info; no parent method is involved.
        formulaCallInfo.addVariable(varname, rowvalues);
    }

    /**
     * 服务器执行解析对象的初始化空值操作，如果开关打开则为空值赋值为0
     * 如果关闭则不对空值进行处理
     * @param newNullAsZero boolean 开关的设置值
     */
    public void setNullAsZero(boolean newNullAsZero) {
        // Only the call info receives the switch; no parent method is called here.
        formulaCallInfo.setNullAsZero(newNullAsZero);
    }

    /**
     * 服务器执行解析对象的初始化公式操作
     * @param newExpress 传入的待解析公式
     * @return boolean 初始化结果 true：成功 false:有错误
     */
    public boolean setExpressArray(String[] newExpress) {
        // Recorded before the parent parses, so the call info holds the formulas even when parsing
        // returns false.
        formulaCallInfo.setFormulas(newExpress);
        return super.setExpressArray(newExpress);
    }

    /**
     * 此方法在服务器端不响应，直接返回null
     */
    public Object[][] getValueOArray() {
        return null;
    }

    /**
     * 服务器执行解析对象的当前语言取值
     * @return String 当前语言如"ZHCN"
     */
    public String getLangCode() {
        // Null when the Login_Lang_Code system property is not set.
        return System.getProperty("Login_Lang_Code");
    }
}
