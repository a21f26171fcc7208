/*
 * Keeps per-thread context values in a map of strings: tenant, user, locale and any other key.
 * Values set on a thread are visible only to later calls on that thread, until reset drops them.
 */
package com.galnovex.iuap.context;

import java.util.HashMap;
import java.util.Map;

/**
 * The invocation context of the current thread: tenant, user, locale and free parameters.
 */
public class InvocationInfoProxy {

	/**
	 * initialValue gives each thread its own empty map on first use, so get never returns null.
	 */
	private static final ThreadLocal<Map<String, String>> CONTEXT = new ThreadLocal<Map<String, String>>() {
		@Override
		protected Map<String, String> initialValue() {
			return new HashMap<String, String>();
		}
	};

	public static String getTenantid() {
		return getParameter("tenantid");
	}

	public static void setTenantid(String tenantid) {
		setParameter("tenantid", tenantid);
	}

	public static String getUserid() {
		return getParameter("userid");
	}

	public static void setUserid(String userid) {
		setParameter("userid", userid);
	}

	public static String getLocale() {
		return getParameter("locale");
	}

	public static void setLocale(String locale) {
		setParameter("locale", locale);
	}

	public static String getParameter(String key) {
		// Null when the key was never set on this thread.
		return CONTEXT.get().get(key);
	}

	public static void setParameter(String key, String value) {
		CONTEXT.get().put(key, value);
	}

	public static void reset() {
		// Removes the map; the next call on this thread starts with a new empty one.
		CONTEXT.remove();
	}
}
