/*
 * Static entry points for getting formula parsers and for spotting the DATASUM function in formula
 * text. The thread-safe getters first set a per-thread flag and then take the calling thread's own
 * parser from NCFormulaParser. The unsafe getters take a parser from its shared map and leave the
 * flag as it was. getParserThreadSafe reads the flag back.
 */
package com.galnovex.iuap.formula.nc;

import com.galnovex.iuap.formula.formulaset.FormulaParseFather;

public class NCFormulaHelper {

	private static ThreadLocal<Boolean> PARSER_THREAD_SAFE = new ThreadLocal<Boolean>();
	
	/**
	 * 判断表达式中是否含有多表汇总函数
	 */
	public static boolean hasCollectFunction(String formulaStr) {
		// Case-insensitive substring match, so any text containing DATASUM counts, even inside a
		// longer word; a null string throws NullPointerException.
		return formulaStr.toUpperCase().indexOf("DATASUM") != -1;
	}
	
    public static FormulaParseFather getFormulaParser(){
        return getThreadSafeFormulaParser();
    }
    
    /**
     * 直接调用此方法获取解析器时,始终处于线程安全的方式.
     */
    public static FormulaParseFather getThreadSafeFormulaParser(){
        PARSER_THREAD_SAFE.set(true);
        return NCFormulaParser.getCurrentFormulaParser();
    }
    
    public static FormulaParseFather getThreadSafeFormulaParser(String formulaCode){
        PARSER_THREAD_SAFE.set(true);
        return NCFormulaParser.getCurrentFormulaParser(formulaCode);
    }
    
    public static FormulaParseFather getEfficientButUnsafeFormulaParser(){
        return NCFormulaParser.getEfficientButUnsafeFormulaParser();
    }
    
    public static FormulaParseFather getEfficientButUnsafeFormulaParser(String formulaCode){
        return NCFormulaParser.getEfficientButUnsafeFormulaParser(formulaCode);
    }
    
    public static boolean getParserThreadSafe(){
        // A thread that never set the flag gets false instead of a null unboxing failure.
        return PARSER_THREAD_SAFE.get() != null ? PARSER_THREAD_SAFE.get() : false;
    }
    
	
}
