/*
 * Request helpers: a case-insensitive suffix test that classes a path as a static resource, and a
 * lookup of the client address.
 */
package com.galnovex.iuap.iweb.util;

import javax.servlet.http.HttpServletRequest;

public class WebResourceUtils {

	public static String[] SUFFIXS = { ".gif", ".png", ".jpg", ".css", ".js",
		".swf", "ml.j", ".rar", ".zip", ".exe" };

	public static boolean isStaticResource(String path) {
		boolean isStatic = false;

		if (path != null) {
			path = path.toLowerCase();
			for (String suffix : SUFFIXS) {
				if (path.endsWith(suffix)) {
					isStatic = true;
					break;
				}
			}
		}
		return isStatic;
	}

	public static String getIp(HttpServletRequest req) {
		// When X-Forwarded-For is present, its raw value, which may list several addresses, is
		// returned instead of the socket address.
		String ip = req.getHeader("X-Forwarded-For");
		String realIP = req.getRemoteAddr();

		String clientip ;
		if (ip != null) {
			clientip = ip;
		} else {
			clientip = realIP;
		}
		return clientip;
	}
}
