/*
 * JPA entity for one row of pub_usedpassword, recording a password that a user has used, for which
 * tenant and user, and when. UsedPasswordCacheDetail caches these per user as hash fields.
 */
package com.galnovex.iuap.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 使用过的密码表实体
 */
@Entity
@Table(name = "pub_usedpassword")
public class UsedPassword implements Serializable {
	private static final long serialVersionUID = -8533365496018145415L;
	@Id
	@Column(name = "usedpwd_id")
	private String usedpwdId;
	@Column(name = "tenant_id")
	private String tenantId;
	/**
	 * userId is a plain column and not a JPA relation, so no user row is loaded or checked through
	 * it.
	 */
	@Column(name = "user_id")
	private String userId;
	/**
	 * 已使用密码
	 */
	@Column(name = "usedpassword")
	private String usedpassword;
	/**
	 * 密码使用时间
	 */
	@Column(name = "usedpwdtime")
	@Temporal(TemporalType.TIMESTAMP)
	private Date usedpwdtime;
	
	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
	public String getUsedpassword() {
		return usedpassword;
	}
	public void setUsedpassword(String usedpassword) {
		this.usedpassword = usedpassword;
	}
	public String getUsedpwdId() {
		return usedpwdId;
	}
	public void setUsedpwdId(String usedpwdId) {
		this.usedpwdId = usedpwdId;
	}
	/**
	 * The TIMESTAMP mapping keeps both date and time. The getter returns the field's own Date, so
	 * changing that Date alters this entity.
	 */
	public Date getUsedpwdtime() {
		return usedpwdtime;
	}
	public void setUsedpwdtime(Date usedpwdtime) {
		this.usedpwdtime = usedpwdtime;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
}
