/*
 * Holds shared string keys for login attributes, cookies and session entries; three equal the
 * literals TenantLoginAbstract uses for the assertion session key, tenant attribute and username
 * cookie.
 */
package com.galnovex.iuap.newtenant.cas.util;

public class LoginConstants {
	public static final String CONST_CAS_ASSERTION = "_const_cas_assertion_";
	public static final String ALLOWTENANTS = "allowTenants";
	public static final String TENANTID = "tenantId";
	public static final String YHT_USERNAME = "yht_username";
	public static final String ISDEFAULTLOGIN = "isDefaultLogin";
	public static final String SELECTTENANTS = "tenantSelect";
	public static final String TENANT_SYS_DATE = "tenant_sysid_date_validate";
	public static final String REMAIN_STATUS = "status";
	public static final String REMAIN_TIME = "remainTime";
}
