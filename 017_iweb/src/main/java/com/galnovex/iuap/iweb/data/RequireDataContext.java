/*
 * Holds a mutable map from a string key to DataFieldDescription. The getter returns the live map,
 * so callers can add entries to it directly, and the setter replaces it outright.
 */
package com.galnovex.iuap.iweb.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据序列化以前，缓存序列化以前的元数据信息
 * 
 *
 */
public class RequireDataContext {
	
	Map<String,DataFieldDescription> dataFormatDescriptions = new HashMap<String,DataFieldDescription>();

	public Map<String, DataFieldDescription> getDataFormatDescriptions() {
		return dataFormatDescriptions;
	}

	public void setDataFormatDescriptions(Map<String, DataFieldDescription> dataFormatDescriptions) {
		this.dataFormatDescriptions = dataFormatDescriptions;
	}
	
	
	
	

}
