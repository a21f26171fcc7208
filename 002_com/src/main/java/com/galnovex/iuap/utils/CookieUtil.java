/*
 * Names compare case-sensitively. A null array is treated like no match, and a null name matches
 * nothing.
 */
package com.galnovex.iuap.utils;

import javax.servlet.http.Cookie;

/**
 * Cookie工具
 */
public class CookieUtil {

	/** 第一个名为name的Cookie的值; 没有时为null */
	public static String findCookieValue(Cookie[] cookies, String name) {
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (cookie.getName().equals(name)) {
					return cookie.getValue();
				}
			}
		}
		return null;
	}
}
