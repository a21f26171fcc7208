/*
 * Carries the outcome of findNeedRefreshDsConfig, which fills all four fields before returning it.
 */
package com.galnovex.iuap.dynamicds.parser;

import java.util.HashMap;
import java.util.List;

public class ParseResult {
	
	
	/**
	 * Relation ids to add, each mapped to its bean name.
	 */
	private HashMap<String, String> addedDsMap;
	
	List<BeanConfigEntity>addList;
	
	/**
	 * Loaded relation ids that the document no longer contains.
	 */
	List<String>deleteDsNames;
	
	/**
	 * Loaded data-source bean names that no relation value or config id still names.
	 */
	List<String>deleteDses;

	public List<String> getDeleteDsNames() {
		return deleteDsNames;
	}

	public void setDeleteDsNames(List<String> deleteDsNames) {
		this.deleteDsNames = deleteDsNames;
	}

	public List<String> getDeleteDses() {
		return deleteDses;
	}

	public void setDeleteDses(List<String> deleteDses) {
		this.deleteDses = deleteDses;
	}

	public HashMap<String, String> getAddedDsMap() {
		return addedDsMap;
	}

	public void setAddedDsMap(HashMap<String, String> addedDsMap) {
		this.addedDsMap = addedDsMap;
	}

	public List<BeanConfigEntity> getAddList() {
		return addList;
	}

	public void setAddList(List<BeanConfigEntity> addList) {
		this.addList = addList;
	}
	
	

}
