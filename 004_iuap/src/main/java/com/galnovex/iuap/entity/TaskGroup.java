/*
 * A plain bean for a task group, tied to a system and tenant by sysid and tenantid. A task's
 * groupid names a group, and Util passes it as the job's group code.
 */
package com.galnovex.iuap.entity;

/**
 * A group of tasks.
 */
public class TaskGroup {

	private String id;
	private String name;
	private String sysid;
	private String tenantid;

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
}
