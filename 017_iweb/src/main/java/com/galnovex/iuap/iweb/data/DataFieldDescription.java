/*
 * Holds a serializable, mutable map from field name to DataField. The getter returns the live map,
 * and the setter replaces it with the caller's map.
 */
package com.galnovex.iuap.iweb.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Data的元数据数据维护类，用户其在前后端交互时描述Row/DataTable/Page元数据信息
 * 
 *
 */
public class DataFieldDescription implements Serializable {

	private static final long serialVersionUID = 2441924421206820446L;
	
	
	Map<String,DataField> fields = new HashMap<String,DataField>();

	public Map<String, DataField> getFields() {
		return fields;
	}

	public void setFields(Map<String, DataField> fields) {
		this.fields = fields;
	}
	
	
	
	

}
