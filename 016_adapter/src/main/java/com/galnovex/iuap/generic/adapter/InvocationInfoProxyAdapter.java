package com.galnovex.iuap.generic.adapter;

/**
 * The tenant, system and user of the current thread, sent on as cookies by HttpUtil.
 */
public class InvocationInfoProxyAdapter {

	private static final ThreadLocal<String> TENANTID = new ThreadLocal<String>();
	private static final ThreadLocal<String> SYSID = new ThreadLocal<String>();
	private static final ThreadLocal<String> USERID = new ThreadLocal<String>();

	public static String getTenantid() {
		return TENANTID.get();
	}

	public static void setTenantid(String tenantid) {
		TENANTID.set(tenantid);
	}

	public static String getSysid() {
		return SYSID.get();
	}

	public static void setSysid(String sysid) {
		SYSID.set(sysid);
	}

	public static String getUserid() {
		return USERID.get();
	}

	public static void setUserid(String userid) {
		USERID.set(userid);
	}
}
