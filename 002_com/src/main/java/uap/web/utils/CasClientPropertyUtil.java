/*
 * Adds three lookups on top of the inherited getPropertyByKey. In both cookie-name lookups only a
 * null result brings in the default name, so any non-null value, even an empty one, is returned as
 * it is.
 */
package uap.web.utils;

import com.galnovex.iuap.tenant.utils.TenantSdkPropertyUtil;

/**
 * CAS客户端配置: 外部和内置配置的读取同TenantSdkPropertyUtil, 另有系统ID和租户用户名、令牌的Cookie名
 */
public class CasClientPropertyUtil extends TenantSdkPropertyUtil {

	/** 应用系统在CAS的ID(sys-id) */
	public static String getSysId() {
		return getPropertyByKey("sys-id");
	}

	/** 存放租户用户名的Cookie名, 默认yht_username */
	public static String getTenantUserNameKey() {
		String key = getPropertyByKey("tenant.username.cookie.name");
		return key == null ? "yht_username" : key;
	}

	/** 存放租户令牌的Cookie名, 默认yht_token */
	public static String getTenantTokenKey() {
		String key = getPropertyByKey("tenant.token.cookie.name");
		return key == null ? "yht_token" : key;
	}
}
