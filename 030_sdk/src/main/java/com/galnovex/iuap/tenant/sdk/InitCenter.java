package com.galnovex.iuap.tenant.sdk;

import net.sf.json.JSONObject;

import uap.web.utils.CasClientPropertyUtil;
import uap.web.utils.HttpTookit;
import uap.web.utils.sign.SignUtils;

/**
 * @Title: InitCenter.java
 * @Package com.galnovex.iuap.tenant.sdk
 * @Description:
 */
public class InitCenter {

	/**
	 * 
	 * @Title: initTenantByJson
	 * @Description: 通过JSON进行租户初始化
	 * @param JsonStr
	 * @param tenantId
	 * @return 
	 * @throws
	 */
	public static String initTenantByJson(String tenantId, String systemCode,
			String JsonStr) {
		// 获取URL
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.tenantauth.initbyjson.url");
		url = baseurl + url;
		JSONObject json = JSONObject.fromObject(JsonStr);
		json.put("tenantId", tenantId);
		json.put("systemCode", systemCode);

		String result = SignUtils.signAndPost(url, json.toString());
		return result;
	}

	/**
	 * 
	 * @Title: initSdkProperty
	 * @Description: 手动指定配置文件的路径（名称），用于使用tenant sdk的产品使用自身的配置文件覆盖系统默认，请在系统使用sdk前进行调用。
	 * @throws:
	 */
	public static void initSdkProperty(String sdkPropertyName) {
		CasClientPropertyUtil.setOuterPropertyName(sdkPropertyName);
	}

	/**
	 * 
	 * @Title: initHttpClient
	 * @Description: 手动加载httpclient的配置文件。请在使用sdk前优先加载，不然将会使用默认的httpclient配置进行访问。
	 * @throws:
	 */
	public static void initHttpClient() {
		HttpTookit.initParms();
	}
}
