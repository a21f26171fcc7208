/*
 * JPA entity that maps one row of pub_defaultpwd: its id, tenant id and default password, each
 * held as a String.
 */
package com.galnovex.iuap.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 默认密码实体
 */
@Entity
@Table(name = "pub_defaultpwd")
public class DefaultPwd implements Serializable {
	/**
	 * Kept fixed so that Java serialization still reads instances written before compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = -2905592929595717457L;

	@Id
	@Column(name = "defaultpwd_id")
	private String defaultpwdId;
	
	/**
	 * A plain column with no constraint declared here; nothing in this class ties one password to
	 * one tenant.
	 */
	@Column(name = "tenant_id")
	private String tenantId;
	/**
	 * 默认密码
	 */
	@Column(name = "defaultpwd")
	private String defaultpwd;
	
	public String getDefaultpwd() {
		return defaultpwd;
	}
	public void setDefaultpwd(String defaultpwd) {
		this.defaultpwd = defaultpwd;
	}
	public String getDefaultpwdId() {
		return defaultpwdId;
	}
	public void setDefaultpwdId(String defaultpwdId) {
		this.defaultpwdId = defaultpwdId;
	}
	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

}
