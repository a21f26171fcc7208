/*
 * A bean for one task log row as the log pages show it. It adds the task's code and name to the
 * run's times and flag, and holds content as a String, where TaskLog keeps bytes and a visible
 * flag this view lacks.
 */
package com.galnovex.iuap.entity;

import java.util.Date;

/**
 * A task log row as the log pages show it, with its task's code and name.
 */
public class TaskLogVO {

	private String id;
	private String taskid;
	private String taskcode;
	private String taskname;
	private Date starttime;
	private Date endtime;
	/**
	 * Same meaning as TaskLog's flag: 1 succeeded, 0 failed.
	 */
	private Integer flag;
	/**
	 * Text form of the reply that TaskLog stores as bytes.
	 */
	private String content;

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

	public String getTaskcode() {
		return taskcode;
	}

	public void setTaskcode(String taskcode) {
		this.taskcode = taskcode;
	}

	public String getTaskname() {
		return taskname;
	}

	public void setTaskname(String taskname) {
		this.taskname = taskname;
	}

	public Date getStarttime() {
		return starttime;
	}

	public void setStarttime(Date starttime) {
		this.starttime = starttime;
	}

	public Date getEndtime() {
		return endtime;
	}

	public void setEndtime(Date endtime) {
		this.endtime = endtime;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
