/*
 * Data holder for one callable endpoint. DispatchJobsTest inserts such rows with an id, name, url
 * and classid, and tasks then point at a row through its id, passed as taskwayid.
 */
package com.galnovex.iuap.entity;

import java.util.List;

/**
 * A task way: the URL a task calls, in a way class, with its parameters.
 */
public class TaskWay {

	private String id;
	private String name;
	private String url;
	private String classid;
	/**
	 * The setter keeps the list it is given. The field is null until the setter is called.
	 */
	private List<TaskParam> taskParams;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public List<TaskParam> getTaskParams() {
		return taskParams;
	}

	public void setTaskParams(List<TaskParam> taskParams) {
		this.taskParams = taskParams;
	}
}
