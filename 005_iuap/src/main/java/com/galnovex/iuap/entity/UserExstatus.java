/*
 * JPA entity for the pub_userexstatus table, one row per extended status of a user, holding its
 * code and the time it was set. Each field maps to one column, and userexId is the primary key.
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
 * 用户扩展状态实体: 1管理员锁定, 2用户自行锁定, 3重置密码, 4初始化密码
 */
@Entity
@Table(name = "pub_userexstatus")
public class UserExstatus implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "userex_id")
	private String userexId;

	@Column(name = "user_id")
	private String userId;

	/**
	 * This is a primitive int, so a new entity holds 0 until the code is set, and 0 is none of the
	 * listed codes.
	 */
	@Column(name = "exstatuscode")
	private int exstatuscode;

	/**
	 * The column keeps both date and time.
	 */
	@Column(name = "extime")
	@Temporal(TemporalType.TIMESTAMP)
	private Date extime;

	public String getUserexId() {
		return userexId;
	}

	public void setUserexId(String userexId) {
		this.userexId = userexId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getExstatuscode() {
		return exstatuscode;
	}

	public void setExstatuscode(int exstatuscode) {
		this.exstatuscode = exstatuscode;
	}

	public Date getExtime() {
		return extime;
	}

	public void setExtime(Date extime) {
		this.extime = extime;
	}
}
