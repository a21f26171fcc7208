/*
 * Holds one tenant record as a serializable bean with a plain getter and setter for each field.
 * The fields cover identity and contact details, a status number and password policy,
 * customer-profile fields with short labels, and certification and approval fields. Public string
 * constants give the property names of most of the tenant fields, so callers can name a property
 * without retyping the literal. No method here validates or derives anything: each setter stores
 * its argument as given, null included, and each getter returns the stored value unchanged.
 */
package com.galnovex.iuap.tenant.entity;

import java.io.Serializable;
import java.util.Date;

public class Tenant  implements Serializable {
	/**
	 * Java serialization compares this value when reading an object back, so changing it makes
	 * previously serialized Tenant instances fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String tenantId; 
	private String tenantName; 
	private String tenantCode ; 
	private String tenantAddress; 
	private String tenantArea;
	private String tenantTel; 
	private String tenantEmail; 
	private String tenantFullname ; 
	private String tenantIndustry; 
	private String tenantNature ; 
	private String tenantOfficalWeb ;
	/**
	 * A primitive int, so a new Tenant starts with 0 here and the field can never be null, unlike
	 * the String fields around it.
	 */
	private int tenantStates ; 
	private String passwordPolicy;
	
	private String userTel;
	private String systemId;


	/**
	 * Boxed Long rather than long, so it starts as null and a caller can tell "never set" apart
	 * from 0.
	 */
	private Long versionNum;

	/**
	 * Each constant's value is the exact name of a field, for example TENANTID is "tenantId";
	 * renaming a field without updating its constant leaves the constant naming a property that no
	 * longer exists.
	 */
	public static final String TENANTID ="tenantId";
	public static final String TENANTADDRESS ="tenantAddress";
	public static final String TENANTAREA ="tenantArea";
	public static final String TENANTCODE ="tenantCode";

	public static final String TENANTEMAIL ="tenantEmail";
	public static final String TENANTFULLNAME ="tenantFullname";
	public static final String TENANTINDUSTRY ="tenantIndustry";

	public static final String TENANTNATURE ="tenantNature";
	public static final String TENANTOFFICALWEB ="tenantOfficalWeb";
	public static final String TENANTSTATES ="tenantStates";
	public static final String TENANTTEL ="tenantTel";
	public static final String PASSWORDPOLICY ="passwordPolicy";

	/**
	 * Names the orgCode field, which is declared further down the class; Java field order does not
	 * affect access.
	 */
	public static final String ORGCODE ="orgCode";

	// 关联码
	private String accountidentify;
	// 新增日期
	private Date createtime;
	// 客户编码
	private String code;
	// 证件号码
	private String codecertificate;
	// 信息类型
	private int infotype = 0;
	// 是否来自互生
	private int is_from_hs;
	// 是否跟进中
	private String iskeep;
	// 营业执照
	private String licensenum;
	// 网址URL
	private String link;
	// 法定代表人
	private String linkman;
	// 联系方式
	private String mobilephone;
	// 行政区域
	private String organization;
	// 客户来源
	private String source;
	// 子账号数
	private long subid = 0;
	// 标签
	private String tag;
	// 通话状态
	private int talkstate = 0;
	// 通话模版
	private String talktempkey;
	/**
	 * Unlabelled int with no initialiser, so it defaults to 0; no set of allowed values is defined
	 * in this class.
	 */
	private int type;

	public String getTenantId() {
		return tenantId;
	}

	public String getAccountidentify() {
		return accountidentify;
	}

	public void setAccountidentify(String accountidentify) {
		this.accountidentify = accountidentify;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCodecertificate() {
		return codecertificate;
	}

	public void setCodecertificate(String codecertificate) {
		this.codecertificate = codecertificate;
	}

	public int getInfotype() {
		return infotype;
	}

	public void setInfotype(int infotype) {
		this.infotype = infotype;
	}

	public int getIs_from_hs() {
		return is_from_hs;
	}

	public void setIs_from_hs(int is_from_hs) {
		this.is_from_hs = is_from_hs;
	}

	public String getIskeep() {
		return iskeep;
	}

	public void setIskeep(String iskeep) {
		this.iskeep = iskeep;
	}

	public String getLicensenum() {
		return licensenum;
	}

	public void setLicensenum(String licensenum) {
		this.licensenum = licensenum;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public long getSubid() {
		return subid;
	}

	public void setSubid(long subid) {
		this.subid = subid;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getTalkstate() {
		return talkstate;
	}

	public void setTalkstate(int talkstate) {
		this.talkstate = talkstate;
	}

	public String getTalktempkey() {
		return talktempkey;
	}

	public void setTalktempkey(String talktempkey) {
		this.talktempkey = talktempkey;
	}

	/**
	 * No format or uniqueness check is made, so two Tenant objects can carry the same id and null
	 * is stored as given.
	 */
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getTenantAddress() {
		return tenantAddress;
	}

	public void setTenantAddress(String tenantAddress) {
		this.tenantAddress = tenantAddress;
	}

	public String getTenantArea() {
		return tenantArea;
	}

	public void setTenantArea(String tenantArea) {
		this.tenantArea = tenantArea;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

	public String getTenantEmail() {
		return tenantEmail;
	}

	public void setTenantEmail(String tenantEmail) {
		this.tenantEmail = tenantEmail;
	}

	public String getTenantFullname() {
		return tenantFullname;
	}

	public void setTenantFullname(String tenantFullname) {
		this.tenantFullname = tenantFullname;
	}


	public String getTenantIndustry() {
		return tenantIndustry;
	}

	public void setTenantIndustry(String tenantIndustry) {
		this.tenantIndustry = tenantIndustry;
	}

	public String getTenantName() {
		return tenantName;
	}




	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}

	public String getTenantNature() {
		return tenantNature;
	}

	public void setTenantNature(String tenantNature) {
		this.tenantNature = tenantNature;
	}

	public String getTenantOfficalWeb() {
		return tenantOfficalWeb;
	}

	public void setTenantOfficalWeb(String tenantOfficalWeb) {
		this.tenantOfficalWeb = tenantOfficalWeb;
	}

	public int getTenantStates() {
		return tenantStates;
	}

	/**
	 * Accepts any int; the class defines no range or named values for the status, so callers must
	 * agree on the numbers themselves.
	 */
	public void setTenantStates(int tenantStates) {
		this.tenantStates = tenantStates;
	}

	public String getTenantTel() {
		return tenantTel;
	}

	public void setTenantTel(String tenantTel) {
		this.tenantTel = tenantTel;
	}

	public String getUserTel() {
		return userTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public String getPasswordPolicy() {
		return passwordPolicy;
	}

	public void setPasswordPolicy(String passwordPolicy) {
		this.passwordPolicy = passwordPolicy;
	}


	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}


	public Long getVersionNum() {
		return versionNum;
	}

	/**
	 * Passing null is allowed and clears the version back to its initial state.
	 */
	public void setVersionNum(Long versionNum) {
		this.versionNum = versionNum;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getPrivatekey() {
		return privatekey;
	}

	public void setPrivatekey(String privatekey) {
		this.privatekey = privatekey;
	}

	public String getCarrierkey() {
		return carrierkey;
	}

	public void setCarrierkey(String carrierkey) {
		this.carrierkey = carrierkey;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Declared after its accessors; the getters and setters above still refer to it because member
	 * order in a Java class does not matter.
	 */
	private String orgCode;

	private String logo;

	private String privatekey;

	private String carrierkey;

	private String companyProperty;

	/**
	 * Kept as a String, unlike createtime which is a Date, so no date parsing or format is applied
	 * when it is set.
	 */
	private String commitTime;

	/**
	 * Plain String with no fixed values here; together with approveComment and approveOperator it
	 * is only stored and returned, never checked against the others.
	 */
	private String certificationStatus;

	private String approveComment;

	private String approveOperator;

	public String getCompanyProperty() {
		return companyProperty;
	}

	public void setCompanyProperty(String companyProperty) {
		this.companyProperty = companyProperty;
	}

	public String getCommitTime() {
		return commitTime;
	}

	public void setCommitTime(String commitTime) {
		this.commitTime = commitTime;
	}

	public String getCertificationStatus() {
		return certificationStatus;
	}

	public void setCertificationStatus(String certificationStatus) {
		this.certificationStatus = certificationStatus;
	}

	public String getApproveComment() {
		return approveComment;
	}

	public void setApproveComment(String approveComment) {
		this.approveComment = approveComment;
	}

	public String getApproveOperator() {
		return approveOperator;
	}

	public void setApproveOperator(String approveOperator) {
		this.approveOperator = approveOperator;
	}
}
