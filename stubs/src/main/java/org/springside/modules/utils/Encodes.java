// Stand-in for springside's org.springside.modules.utils.Encodes (served nowhere): bytes as lower-case hex.
package org.springside.modules.utils;

public class Encodes {

	public static String encodeHex(byte[] input) {
		StringBuilder sb = new StringBuilder(input.length * 2);
		for (byte b : input) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
