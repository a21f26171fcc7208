/*
 * Plain data holder that links a user, by code and name, to a task. It has no checks or behaviour
 * beyond its accessors.
 */
package com.galnovex.iuap.entity;

/**
 * A user told of a task's runs, and by which channels (1 yes): system message, email, SMS.
 */
public class TaskUser {

	private String id;
	private String taskid;
	private String ucode;
	private String uname;
	/**
	 * These flags are Integer, so they stay null when unset. DispatchJobsTest saves msg 1, email 0
	 * and phone 1, and reads phone back as 1.
	 */
	private Integer msg;
	private Integer email;
	private Integer phone;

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

	public String getUcode() {
		return ucode;
	}

	public void setUcode(String ucode) {
		this.ucode = ucode;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public Integer getMsg() {
		return msg;
	}

	public void setMsg(Integer msg) {
		this.msg = msg;
	}

	public Integer getEmail() {
		return email;
	}

	public void setEmail(Integer email) {
		this.email = email;
	}

	public Integer getPhone() {
		return phone;
	}

	public void setPhone(Integer phone) {
		this.phone = phone;
	}
}
