/*
 * Holds the fields that generateToken signs, plus the token itself, as they travel in cookies.
 */
package com.galnovex.iuap.auth.token;

/**
 * 令牌的内容: 用户、租户、系统、登录时间及令牌本身(Cookie名见AuthConstants)
 */
public class TokenParameter {

	private String userCode;

	private String tenantId;

	private String sysId;

	/**
	 * Epoch milliseconds as text; the filter parses it with Long.parseLong, and non-numbers are
	 * refused.
	 */
	private String loginTs;

	/**
	 * Hex HMAC; not part of the signed text.
	 */
	private String token;

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}

	public String getLoginTs() {
		return loginTs;
	}

	public void setLoginTs(String loginTs) {
		this.loginTs = loginTs;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
