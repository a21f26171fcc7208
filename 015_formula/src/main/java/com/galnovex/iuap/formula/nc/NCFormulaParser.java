/*
 * Builds formula parsers that always have DATASUM registered, and caches them in two ways. One
 * cache is a ThreadLocal with one parser per thread. The other is a static HashMap keyed by
 * formula code and shared by all threads. A thread's parser is created on its first request and
 * kept until releaseFormulaParser clears it. The newFormulaParser methods bypass both caches and
 * always build a fresh parser.
 */
package com.galnovex.iuap.formula.nc;

import com.galnovex.iuap.formula.formulaset.FormulaParseFather;
import com.galnovex.iuap.formula.service.formulaparse.FormulaParse;

import java.util.HashMap;
import java.util.Map;

class NCFormulaParser {

	/**
	 * 为了保证每次业务中使用的解析器都是同一个对象，采用threadlocal变量
	 */
	private static ThreadLocal<FormulaParseFather> currentFomulaParser = new ThreadLocal<FormulaParseFather>();
	
	public static final String DEFAULT_FORMULA_PARSER = "DEFAULT_FORMULA_PARSER";
	private static Map<String, FormulaParseFather> formulaParserMap = new HashMap<String, FormulaParseFather>();

	public static FormulaParseFather getCurrentFormulaParser(){
		FormulaParseFather parser = currentFomulaParser.get();
		if(parser == null){
			parser = getInstance(null);
			currentFomulaParser.set(parser);
		}
		return parser;
	}
    
    /**
     * The code matters only when this thread has no parser yet; an existing parser is returned
     * even if it was built for a different code.
     */
    public static FormulaParseFather getCurrentFormulaParser(String formulaCode){
        FormulaParseFather parser = currentFomulaParser.get();
        if(parser == null){
            parser = getInstance(formulaCode);
            currentFomulaParser.set(parser);
        }
        return parser;
    }
	
	public static FormulaParseFather getEfficientButUnsafeFormulaParser(){
	    // The parser built without a code is cached under the DEFAULT_FORMULA_PARSER key, apart
	    // from parsers cached by formula code.
	    FormulaParseFather parser = formulaParserMap.get(DEFAULT_FORMULA_PARSER);
        if(parser == null){
            parser = getInstance(null);
            formulaParserMap.put(DEFAULT_FORMULA_PARSER, parser);
        }
        return parser;
	}
	
	public static FormulaParseFather getEfficientButUnsafeFormulaParser(String formulaCode){
        // A null code is a legal HashMap key and builds the same kind of parser as the no-code
        // path, but it is cached in its own entry, separate from DEFAULT_FORMULA_PARSER.
        FormulaParseFather parser = formulaParserMap.get(formulaCode);
        if(parser == null){
            parser = getInstance(formulaCode);
            formulaParserMap.put(formulaCode, parser);
        }
        return parser;
    }

	public static void releaseFormulaParser(){
		// After this, the next getCurrentFormulaParser call on this thread builds and stores a
		// fresh parser.
		currentFomulaParser.set(null);
	}
	
	public static FormulaParseFather newFormulaParser(){
	    return getInstance(null);
	}
	
    public static FormulaParseFather newFormulaParser(String formulaCode){
        return getInstance(formulaCode);
    }

	/**
	 * 取解析器实例
	 */
	private static FormulaParseFather getInstance(String formulaCode) {

	    FormulaParseFather parse = null;
	    if(formulaCode == null){
	        parse = new FormulaParse();
	    }else{
	        parse = new FormulaParse(formulaCode);
	    }
		// Each parser handed out by this class binds DATASUM to Sum, which is the name
		// NCFormulaHelper.hasCollectFunction searches for.
		parse.addFunction("DATASUM", new Sum());
		return parse;
	}
}
