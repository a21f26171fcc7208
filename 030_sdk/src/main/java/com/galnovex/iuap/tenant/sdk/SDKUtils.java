package com.galnovex.iuap.tenant.sdk;

import org.apache.commons.codec.digest.DigestUtils;
import org.springside.modules.security.utils.Digests;
import org.springside.modules.utils.Encodes;

/**
 * @Title: SDKUtils.java
 * @Package com.galnovex.iuap.tenant.sdk
 * @Description:
 */
public class SDKUtils {

	/**
	 * 
	 * @Title: encodeUsingSHA
	 * @Description: 使用SHA加密,返回加密后的字符串
	 * @param plainPassword
	 * @return
	 */
	public static String encodeUsingSHA(String plainPassword) {
		byte[] hashPassword = Digests.sha1(plainPassword.getBytes());
		String result = Encodes.encodeHex(hashPassword);
		return result;
	}

	/**
	 * 使用MD5加密,返回十六进制字符串
	 * 
	 * @param plainPassword
	 * @return
	 */
	public static String encodeUsingMD5(String plainPassword) {
		return DigestUtils.md5Hex(plainPassword);
	}

}
