/*
 * A plain bean for one scheduled task row, read and written field by field.
 * Util.convertToTaskConfig(Task) uses id as the job code and groupid as the group code, and turns
 * cronexpression and firstime into the trigger rule.
 */
package com.galnovex.iuap.entity;

import java.util.Date;

/**
 * A scheduled task: what it calls (its task way), in which group, by which rule; flag 1 runs, 0 is stopped.
 */
public class Task {

	private String id;
	private String sysid;
	private String tenantid;
	private String code;
	private String name;
	private String groupid;
	/**
	 * Either a Quartz cron expression or "days:hour:minute"; in the latter only days is used,
	 * times 24, so "3:08:30" gives interval 72. Any other shape gives 24.
	 */
	private String cronexpression;
	private String taskwayid;
	private String description;
	private Integer flag;
	/**
	 * Start of the non-cron schedule; the ten-argument constructor does not set it, so it stays
	 * null until setFirstime.
	 */
	private Date firstime;

	public Task() {
	}

	/**
	 * Sets every field except firstime.
	 */
	public Task(String id, String sysid, String tenantid, String code, String name, String groupid,
			String cronexpression, String taskwayid, String description, Integer flag) {
		this.id = id;
		this.sysid = sysid;
		this.tenantid = tenantid;
		this.code = code;
		this.name = name;
		this.groupid = groupid;
		this.cronexpression = cronexpression;
		this.taskwayid = taskwayid;
		this.description = description;
		this.flag = flag;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSysid() {
		return sysid;
	}

	public void setSysid(String sysid) {
		this.sysid = sysid;
	}

	public String getTenantid() {
		return tenantid;
	}

	public void setTenantid(String tenantid) {
		this.tenantid = tenantid;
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

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getCronexpression() {
		return cronexpression;
	}

	public void setCronexpression(String cronexpression) {
		this.cronexpression = cronexpression;
	}

	public String getTaskwayid() {
		return taskwayid;
	}

	public void setTaskwayid(String taskwayid) {
		this.taskwayid = taskwayid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public Date getFirstime() {
		return firstime;
	}

	public void setFirstime(Date firstime) {
		this.firstime = firstime;
	}
}
