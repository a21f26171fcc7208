/*
 * Value object pairing a tenant id with its display name; it is Serializable and has a no-arg
 * constructor plus setters, so a JSON mapper can rebuild it from the allowTenants text.
 */
package com.galnovex.iuap.newtenant.cas.entity;

import java.io.Serializable;

/**
 * 登录用户可进入的租户, 以JSON放入CAS断言的allowTenants属性
 */
public class LoginTenant implements Serializable {

	/**
	 * A fixed version id keeps serialized instances readable as long as the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String tenantId;

	private String tenantName;

	public LoginTenant() {
	}

	public LoginTenant(String tenantId, String tenantName) {
		this.tenantId = tenantId;
		this.tenantName = tenantName;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getTenantName() {
		return tenantName;
	}

	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}
}
