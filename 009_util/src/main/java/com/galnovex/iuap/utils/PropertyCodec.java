package com.galnovex.iuap.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Opens a password kept encrypted in the settings: Base64 of AES (ECB, PKCS5 padding) under the first
 * 16 bytes of the SHA-256 of the setting property_codec_key.
 */
public class PropertyCodec {

	public static String decryptPwd(String encrypted) {
		try {
			byte[] key = MessageDigest.getInstance("SHA-256")
					.digest(PropertyUtil.getPropertyByKey("property_codec_key").getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalArgumentException("can not decrypt the password: " + e.getMessage(), e);
		}
	}
}
