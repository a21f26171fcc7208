/*
 * JPA entity for one row of pub_pwdcomplexity, pairing an id with a name and a verification
 * string. PwdComplexityCacheDetail stores instances as hash fields keyed by that id.
 */
package com.galnovex.iuap.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 密码复杂度实体
 */
@Entity
@Table(name = "pub_pwdcomplexity")
public class PwdComplexity implements Serializable {
	/**
	 * A fixed value that Java serialization compares when it reads an instance back.
	 */
	private static final long serialVersionUID = 829399488477072083L;
	
	@Id
	@Column(name = "pwdcomplexity_id")
	private String pwdcomplexityId;
	@Column(name = "complexity_name")
	private String complexityName;
	/**
	 * Held as an opaque String; this class neither parses nor checks it.
	 */
	@Column(name = "complexity_verify")
	private String complexityVerify;

	public String getPwdcomplexityId() {
		return pwdcomplexityId;
	}
	public void setPwdcomplexityId(String pwdcomplexityId) {
		this.pwdcomplexityId = pwdcomplexityId;
	}
	public String getComplexityName() {
		return complexityName;
	}
	public void setComplexityName(String complexityName) {
		this.complexityName = complexityName;
	}
	public String getComplexityVerify() {
		return complexityVerify;
	}
	public void setComplexityVerify(String complexityVerify) {
		this.complexityVerify = complexityVerify;
	}
	
}
