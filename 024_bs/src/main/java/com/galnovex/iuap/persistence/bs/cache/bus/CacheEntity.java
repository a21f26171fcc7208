/*
 * Plain holder that pairs a table name with the reference types of that table's rows, keyed by row
 * id; it has no behavior beyond its accessors.
 */
package com.galnovex.iuap.persistence.bs.cache.bus;

import com.galnovex.iuap.persistence.bs.cache.type.RefType;

import java.util.Map;

public class CacheEntity{
	
	private String tablename;
	
	private Map<Object,RefType> refTypeMap;   //id->RefType

	public CacheEntity(){
		
	}
	
	/**
	 * Keeps the given map itself rather than a copy, so later changes by the caller show through.
	 */
	public CacheEntity(String tablename,Map<Object,RefType> refTypeMap){
		this.tablename = tablename;
		this.refTypeMap = refTypeMap;
	}

	public String getTablename() {
		return tablename;
	}

	public void setTablename(String tablename) {
		this.tablename = tablename;
	}

	public Map<Object, RefType> getRefTypeMap() {
		return refTypeMap;
	}

	public void setRefTypeMap(Map<Object, RefType> refTypeMap) {
		this.refTypeMap = refTypeMap;
	}
	
}
