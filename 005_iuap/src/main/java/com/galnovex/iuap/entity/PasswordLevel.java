/*
 * JPA entity for one row of pub_passwordlevel, holding the settings of a password policy, and
 * PasswordLevelCacheDetail keeps instances of it in the cache. It refers to a PwdComplexity row
 * only through its id string. All fields are plain getter/setter properties with no checks, so
 * ranges such as a positive minimum length are not enforced here.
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
 * 密码等级实体
 */
@Entity
@Table(name = "pub_passwordlevel")
public class PasswordLevel implements Serializable{

	/**
	 * Kept fixed so that Java serialization still reads instances written before compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = -847863693111934931L;
	
	/**
	 * 与实体中字段保持一致
	 */
	public static final  String PWDCOMPLEXITYID = "pwdcomplexityId";

	/**
	 * code, name and isforceupdate below are mapped with updatable = false, so JPA writes them on
	 * insert but leaves them out of UPDATE statements.
	 */
	@Id
	@Column(name = "pwdlevel_id")
	private String pwdlevelId;
	/**
	 * 编码
	 */
	@Column(name = "code", updatable = false)
	private String code;
	/**
	 * 名称
	 */
	@Column(name = "name", updatable = false)
	private String name;
	/**
	 * 密码复杂度
	 */
	@Column(name = "pwdcomplexity_id")
	private String pwdcomplexityId;
	/**
	 * 密码长度
	 */
	@Column(name = "mininumlength")
	private int mininumlength;
	/**
	 * 密码错误次数达到锁定的数字
	 */
	@Column(name = "errorloginthreshold")
	private short errorloginthreshold;
	/**
	 * 开始时间
	 */
	@Column(name = "starttime")
	@Temporal(TemporalType.TIMESTAMP)
	private Date starttime;
	// 密码有效期(天)
	@Column(name = "validatedays")
	private int validatedays;
	// 密码过期提醒 (天)
	@Column(name = "alertdays")
	private int alertdays;
	/**
	 * 相同密码的个数
	 */
	@Column(name = "remembercount")
	private int remembercount;
	/**
	 * 是否强制用户第一次更改密码
	 */
	@Column(name = "isforceupdate", updatable = false)
	private String isforceupdate;
	/**
	 * 密码与登录名的简单程度
	 */
	@Column(name = "similaritydegree")
	private double similaritydegree;
	/**
	 * 账户锁定时间长度
	 */
	@Column(name = "unlocktime")
	private int unlocktime;
	/**
	 * 是否根据锁定时间长度自动解锁
	 */
	@Column(name = "isautolock")
	private String isautolock;
	
	@Column(name = "validateType")
	private String validateType;

	public String getPwdlevelId() {
		return pwdlevelId;
	}
	public void setPwdlevelId(String pwdlevelId) {
		this.pwdlevelId = pwdlevelId;
	}
	public int getAlertdays() {
		return alertdays;
	}
	public void setAlertdays(int alertdays) {
		this.alertdays = alertdays;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * A short holds at most 32767, so a larger threshold cannot be stored in this field.
	 */
	public short getErrorloginthreshold() {
		return errorloginthreshold;
	}
	public void setErrorloginthreshold(short errorloginthreshold) {
		this.errorloginthreshold = errorloginthreshold;
	}
	public String getIsautolock() {
		return isautolock;
	}
	public void setIsautolock(String isautolock) {
		this.isautolock = isautolock;
	}
	public String getIsforceupdate() {
		return isforceupdate;
	}
	public void setIsforceupdate(String isforceupdate) {
		this.isforceupdate = isforceupdate;
	}
	/**
	 * int fields default to 0 in a new instance, so a level built without setMininumlength has a
	 * minimum length of 0.
	 */
	public int getMininumlength() {
		return mininumlength;
	}
	public void setMininumlength(int mininumlength) {
		this.mininumlength = mininumlength;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPwdcomplexityId() {
		return pwdcomplexityId;
	}
	public void setPwdcomplexityId(String pwdcomplexityId) {
		this.pwdcomplexityId = pwdcomplexityId;
	}
	public int getRemembercount() {
		return remembercount;
	}
	public void setRemembercount(int remembercount) {
		this.remembercount = remembercount;
	}
	/**
	 * The setter accepts any double, including negative values, with no range check.
	 */
	public double getSimilaritydegree() {
		return similaritydegree;
	}
	public void setSimilaritydegree(double similaritydegree) {
		this.similaritydegree = similaritydegree;
	}
	public Date getStarttime() {
		return starttime;
	}
	public void setStarttime(Date starttime) {
		this.starttime = starttime;
	}
	public int getUnlocktime() {
		return unlocktime;
	}
	public void setUnlocktime(int unlocktime) {
		this.unlocktime = unlocktime;
	}
	public int getValidatedays() {
		return validatedays;
	}
	public void setValidatedays(int validatedays) {
		this.validatedays = validatedays;
	}
	public String getValidateType() {
		return validateType;
	}
	public void setValidateType(String validateType) {
		this.validateType = validateType;
	}
	
}
