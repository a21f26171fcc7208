/*
 * Caches custom function lists per module id, loading each list once through the
 * CustomFunctionLoader singleton and returning the same list instance on later calls.
 */
package com.galnovex.iuap.formula.formulaset.jep;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载自定义函数并管理<p>
 * 1.支持分模块加载<p>
 * 2.支持独立目录加载和jar包内加载<p>
 */
public class CustomFunctionModuleFactory {
	private static CustomFunctionModuleFactory instance;
	/**
	 * 存储加载的自定义函数
	 */
	private Map<String, List<UserCustomFunction>> module2CustomFuncsMap = Collections.synchronizedMap(new HashMap<String, List<UserCustomFunction>>());
	
	private CustomFunctionModuleFactory() {
		super();
	}

	public static synchronized CustomFunctionModuleFactory getInstance() {
		if(instance == null){
			instance = new CustomFunctionModuleFactory();
		}
		return instance;
	}

	/**
	 * 依据模块ID，获取自定义函数
	 * @param moduleId
	 * @return
	 */
	public List<UserCustomFunction> getUserCustomFunctions(String moduleId){
		//第一次获取则进行文档加载
		List<UserCustomFunction> result = (List<UserCustomFunction>)module2CustomFuncsMap.get(moduleId);
		// An empty list from the loader is still non-null and cached, so a module without files is
		// not reloaded; a null module id is a valid key and loads only the common directory.
		if(result == null){
			result = loadCustomFunction(moduleId);
			module2CustomFuncsMap.put(moduleId, result);
		}
		
		return result;
	}
	
	private List<UserCustomFunction> loadCustomFunction(String moduleId){
		return CustomFunctionLoader.getInstance().loadCustomFunctions(moduleId);
	}
}
