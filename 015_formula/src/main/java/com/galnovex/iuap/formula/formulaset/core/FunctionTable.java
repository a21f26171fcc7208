/*
 * Function registry keyed by name and built on Hashtable. An entry is either a PostfixMathCommand
 * put directly, or a class name registered with putNcInnerFunction. get instantiates a registered
 * class by reflection on its first lookup, optionally wraps it in JepFunctionDecorator, and caches
 * it in the table. Class names that fail are remembered in errorFuncSet, so later lookups only log
 * and return null. Because get upper-cases the name, a function is found only if it was put or
 * registered under an upper-case key.
 */
package com.galnovex.iuap.formula.formulaset.core;

import com.galnovex.iuap.formula.formulaset.function.JepFunctionDecorator;
import com.galnovex.iuap.formula.formulaset.function.PostfixMathCommand;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FunctionTable extends Hashtable {

    private Logger logger = LoggerFactory.getLogger(FunctionTable.class);

    private static final long serialVersionUID = 1L;

    /**
     * nc内部通过反射实例化的jep函数信息，主要储存函数名称和实现类
     */
    private transient Map<String,FunctionBasicInfo> ncInnerFuncMap = new HashMap<String,FunctionBasicInfo>();

    /**
     * 已经实例化失败的函数信息，避免重复尝试实例化失败的函数
     */
    private Set<String> errorFuncSet = Collections.synchronizedSet(new HashSet<String>());

    /**
     * 注册nc内部的函数
     *
     * @param funcName
     * @param functionClass
     */
    public void putNcInnerFunction(String funcName,String functionClass){
        // Only records the class name; nothing is loaded until get asks for it. Registering the
        // same name again replaces the earlier entry.
        ncInnerFuncMap.put(funcName, new FunctionBasicInfo(functionClass, false));
    }


    public void putNcInnerFunction(String funcName,String functionClass,boolean decorator){
        ncInnerFuncMap.put(funcName, new FunctionBasicInfo(functionClass, decorator));
    }

	/**
	 * Returns the registered class name, or null for an unregistered name; it does not upper-case
	 * funcName.
	 */
	public String getNcInnerFunctionClass(String funcName){
		FunctionBasicInfo functionBasicInfo = ncInnerFuncMap.get(funcName);
		return functionBasicInfo != null ? functionBasicInfo.getFunctionName() : null;
	}

    public Object put(String s, PostfixMathCommand pfmc) {
        return super.put(s,pfmc);
    }
    /**
     * The casts mean that a non-String key or a non-PostfixMathCommand value throws
     * ClassCastException.
     */
    @Override
    public Object put(Object o, Object p) {
        return put((String) o,(PostfixMathCommand)p);
    }

    /**
     * Example: get("sum") looks up "SUM". On a table miss it reads the registered class,
     * instantiates it, wraps it if flagged, and stores it under "SUM", so the next call is a plain
     * table hit. It returns null when the name is unknown or loading failed.
     */
    public PostfixMathCommand get(String s) {
        String functionName = s.toUpperCase();
        PostfixMathCommand result = (PostfixMathCommand) super.get(functionName);

        if ((result == null)) {
            FunctionBasicInfo functionInfo = ncInnerFuncMap.get(functionName);
            if (functionInfo != null) {
                String formulaClassName = null;
                try {
                    formulaClassName = functionInfo.getFunctionName();
                    if (errorFuncSet.contains(formulaClassName)) {
                        logger.error("fuction class " + formulaClassName + " can NOT be instantiated!");
                    } else {
                        Class<?> formulaClazz = Class.forName(formulaClassName);
                        // The class needs an accessible no-argument constructor and must implement
                        // PostfixMathCommand, or the cast below it fails.
                        result = (PostfixMathCommand) formulaClazz.newInstance();

                        result = functionInfo.isDecorator() ? new JepFunctionDecorator(result) : result;

                        put(functionName, result);
                    }
                } catch (Exception e) {
                    // Any failure marks the class name so it is never retried; later calls take
                    // the logging branch above and return null.
                    errorFuncSet.add(formulaClassName);

                    logger.error(String.format(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase","FunctionTable-0000"),formulaClassName), e);
                }
            }
        }

        return result;
    }

    @Override
    public Object get(Object o) {
        return get((String) o);
    }
    /**
     * Does not upper-case the key, and it counts registered but unloaded functions. A true result
     * therefore does not guarantee that get returns a command.
     */
    @Override
    public synchronized boolean containsKey(Object key) {
        boolean result = super.containsKey(key);
        if (!result){
            return ncInnerFuncMap.containsKey(key);
        }
        return result;
    }
    /**
     * Copies the entries already loaded, then forces loading of every registered inner function
     * through get. Names whose class fails to load are left out of the result.
     */
    public Map<String,PostfixMathCommand> getAllFunctions() {
        Map<String,PostfixMathCommand> result = new HashMap<String,PostfixMathCommand>();
        result.putAll(this);
        for (String funcName : ncInnerFuncMap.keySet()) {
            if ((get(funcName)!=null))
                result.put(funcName,get(funcName));
        }

        return result;
    }

    /**
     * Returns the union of both key sets, so it also includes inner functions that were never
     * loaded or that fail to load.
     */
    public Set<String> getAllFunctionNames() {
        Set<String> result = new HashSet<String>(this.keySet());
        result.addAll(ncInnerFuncMap.keySet());

        return result;
    }

    /**
     * Immutable pair holding the class name given at registration and whether get wraps the new
     * instance in JepFunctionDecorator.
     */
    public static class FunctionBasicInfo {
        private final String functionName;
        private final boolean decorator;
        public FunctionBasicInfo(String functionName, boolean decorator) {
            super();
            this.functionName = functionName;
            this.decorator = decorator;
        }

        public String getFunctionName() {
            return functionName;
        }

        public boolean isDecorator() {
            return decorator;
        }
    }
}
