/*
 * Serializable bean for a user as user services return it: id, code, name, email, phone and the
 * tenant it belongs to. Tests compare these fields with service answers.
 */
package com.galnovex.iuap.user.entity;

import java.io.Serializable;

/**
 * A user as the user services answer it.
 */
public class UserEntity implements Serializable {

	/**
	 * A fixed version id keeps Java serialization from rejecting stored instances after the class
	 * is recompiled.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String userCode;
	private String userName;
	private String email;
	private String phone;
	private String tenantId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
}
