/*
 * Bean pairing a signed request URL, which carries a timestamp and appId, with its signature
 * string.
 */
package com.galnovex.uap.msg.sign;

/**
 * 签名结果: 带时间戳和appId的请求URL及其签名
 */
public class SignEntity {

	private String signURL;

	private String sign;

	public String getSignURL() {
		return signURL;
	}

	public void setSignURL(String signURL) {
		this.signURL = signURL;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
