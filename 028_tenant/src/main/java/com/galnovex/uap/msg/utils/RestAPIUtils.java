/*
 * Helpers for building REST requests: escape only the unsafe characters of an already built URL,
 * and predict the byte length of a form body.
 */
package com.galnovex.uap.msg.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * REST请求辅助: URL编码, 表单请求体长度
 */
public class RestAPIUtils {

	/**
	 * 对URL中的非ASCII字符和空格编码, URL的结构字符(/?&=:%等)保持不变
	 */
	public static String encode(String url, String charset) {
		if (url == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < url.length(); i++) {
				char c = url.charAt(i);
				// With UTF-8, a space becomes %20 and é becomes %C3%A9. A high surrogate is taken
				// together with its pair, so a supplementary character encodes as one four-byte
				// sequence.
				if (c > 0x7f || c == ' ') {
					int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
					sb.append(URLEncoder.encode(url.substring(i, end), charset).replace("+", "%20"));
					i = end - 1;
				} else {
					sb.append(c);
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
		return sb.toString();
	}

	/**
	 * 以UTF-8表单编码(k=v&k=v)发送时请求体的字节数, 值为null的参数不发送
	 */
	public static long getContentLength(Map<String, ?> paramsMap) throws UnsupportedEncodingException {
		if (paramsMap == null) {
			return 0;
		}
		long length = 0;
		for (Map.Entry<String, ?> entry : paramsMap.entrySet()) {
			if (entry.getValue() != null) {
				// URLEncoder output is ASCII, so its char count equals its byte count. Example:
				// {a="b c"} gives a=b+c, which is 5 bytes; each later entry adds 1 for the &.
				length += (length > 0 ? 1 : 0) + URLEncoder.encode(entry.getKey(), "UTF-8").length() + 1
						+ URLEncoder.encode(entry.getValue().toString(), "UTF-8").length();
			}
		}
		return length;
	}
}
