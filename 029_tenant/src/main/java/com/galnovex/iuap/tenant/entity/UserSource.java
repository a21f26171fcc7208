/*
 * Lists where a user account comes from, and each constant carries a string id that getId returns.
 */
package com.galnovex.iuap.tenant.entity;

/**
 * 用户来源信息
 *
 */
public enum UserSource {
	/**
	 * 本地账户
	 * */
	LOCAL("1"),
	/**
	 * NC私有云账号
	 * */
	NC_PRIVATE_CLOUD("2");
	
	private String id;

	UserSource(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
