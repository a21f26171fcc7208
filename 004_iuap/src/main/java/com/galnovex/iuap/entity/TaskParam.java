/*
 * A plain bean for one parameter of a task way and the value it is sent with. Util.getDataValue
 * keys recall data by name, not code. A later entry with the same name, or a task's own recall
 * parameter, replaces this value.
 */
package com.galnovex.iuap.entity;

/**
 * A parameter of a task way and the value it is sent with.
 */
public class TaskParam {

	private String id;
	private String taskwayid;
	private String code;
	/**
	 * The key under which paramvalue is posted; duplicate names keep only the last value.
	 */
	private String name;
	/**
	 * Sent as a string value in the recall data JSON.
	 */
	private String paramvalue;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskwayid() {
		return taskwayid;
	}

	public void setTaskwayid(String taskwayid) {
		this.taskwayid = taskwayid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParamvalue() {
		return paramvalue;
	}

	public void setParamvalue(String paramvalue) {
		this.paramvalue = paramvalue;
	}
}
