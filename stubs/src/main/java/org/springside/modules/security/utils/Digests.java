// Stand-in for springside's org.springside.modules.security.utils.Digests (served nowhere): SHA-1 of bytes.
package org.springside.modules.security.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digests {

	public static byte[] sha1(byte[] input) {
		try {
			return MessageDigest.getInstance("SHA-1").digest(input);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
