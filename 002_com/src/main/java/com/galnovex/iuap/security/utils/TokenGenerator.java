/*
 * genSeed draws 32 random bytes and returns them as 64 hex characters. genToken uses the UTF-8
 * bytes of that seed string as the HmacSHA256 key and signs the user name followed directly by the
 * decimal login time, again as 64 hex characters. The same three inputs always give the same
 * token, so a token can be checked by computing it again.
 */
package com.galnovex.iuap.security.utils;

import com.galnovex.iuap.security.esapi.EncryptException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * 登录令牌: 随机种子, 以种子为密钥对用户名和登录时间做HmacSHA256
 */
public class TokenGenerator {

	private static final String ALG = "HmacSHA256";

	public static String genSeed() throws EncryptException {
		try {
			byte[] seed = new byte[32];
			SecureRandom.getInstance("SHA1PRNG").nextBytes(seed);
			return Hex.encodeHexString(seed);
		} catch (GeneralSecurityException e) {
			throw new EncryptException(e.getMessage(), e);
		}
	}

	public static String genToken(String username, long loginTs, String seed) throws EncryptException {
		try {
			Mac mac = Mac.getInstance(ALG);
			mac.init(new SecretKeySpec(seed.getBytes(StandardCharsets.UTF_8), ALG));
			// For user name alice and loginTs 42, the signed text is "alice42".
			return Hex.encodeHexString(mac.doFinal((username + loginTs).getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new EncryptException(e.getMessage(), e);
		}
	}
}
