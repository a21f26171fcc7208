package com.galnovex.iuap.entity;

/**
 * A parameter value of one task, sent in place of its task way's value of the same name.
 */
public class TaskRecallParam {

	private String id;
	private String taskid;
	private String name;
	private String paramvalue;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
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
