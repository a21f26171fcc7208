/*
 * Builds an RSA public key from unsigned modulus and exponent bytes, and that key is then passed
 * to encryptString.
 */
package com.galnovex.iuap.security.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Hex;

/**
 * RSA公钥加密: 由模和指数生成公钥, 以RSA/ECB/PKCS1Padding加密UTF-8文本, 结果为十六进制串
 */
public class RSAUtils {

	public static RSAPublicKey generateRSAPublicKey(byte[] modulus, byte[] publicExponent) {
		try {
			// Signum 1 reads the bytes as unsigned, so a leading 0x80 byte cannot produce a
			// negative modulus.
			return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(
					new RSAPublicKeySpec(new BigInteger(1, modulus), new BigInteger(1, publicExponent)));
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String encryptString(RSAPublicKey publicKey, String plaintext) {
		if (plaintext == null) {
			// A null input returns null rather than throwing an exception.
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// PKCS1 padding caps input at key bytes minus 11, so a 1024-bit key accepts 117 UTF-8
			// bytes and gives 256 hex characters.
			return Hex.encodeHexString(cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
