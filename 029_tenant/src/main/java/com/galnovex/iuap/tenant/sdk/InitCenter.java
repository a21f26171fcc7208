/*
 * Static calls that start tenant setup on the remote authorisation service. initAuth does a signed
 * GET whose path carries the tenant and system code. initTenantByJson posts the caller's JSON with
 * those two fields merged in. initSdkProperty sets the outer property file name for
 * CasClientPropertyUtil, and initHttpClient sets the HttpTookit parameters; neither of them makes
 * a request.
 */
package com.galnovex.iuap.tenant.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import com.galnovex.iuap.utils.HttpTookit;
import uap.web.utils.CasClientPropertyUtil;
import com.galnovex.uap.msg.utils.RestAPIUtils;
import com.galnovex.uap.msg.sign.SignEntity;
import com.galnovex.iuap.tenant.tenantsign.SignMake;
import uap.web.utils.sign.SignUtils;

/**
 * 初始化相关接口
 *
 */
public class InitCenter {
	/**
	 * 初始化应用 ,租户以及系统管理员和默认角色
	 * @param tenantId 应用注册 ,租户
	 * @param systemCode
	 * @return
	 */
	public static String initAuth(String tenantId, String systemCode) {
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantauth.init");
		// For tenantId "t1" and systemCode "s1" the path ends in "/t1/s1"; the values are appended
		// as given, and the whole URL is encoded only later, after signing.
		url = baseurl + url + "/" + tenantId + "/" + systemCode;
		//添加签名和时间戳
		SignEntity signEntity = SignMake.signEntity(url, null, SignMake.SIGNGET);
		// The signature goes in a sign header, while getSignURL supplies the URL that is actually
		// requested.
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("sign", signEntity.getSign());
		String result = HttpTookit.doGet(RestAPIUtils.encode(signEntity.getSignURL(), "utf-8"), null, headers);
		return result;
	}

	/***
	 * 外部项目通过json配置文件初始化租户
	 * 
	 * @param tenantId
	 * @param systemCode
	 * @param JsonStr
	 * @return
	 */
	public static String initTenantByJson(String tenantId, String systemCode, String JsonStr) {
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantauth.initbyjson.url");
		url = baseurl + url ;
	    
		// JsonStr must parse as a JSON object; tenantId and systemCode are put after parsing, so
		// they replace any keys of the same name in the caller's JSON.
		JSONObject json = JSONObject.fromObject(JsonStr);
		json.put("tenantId", tenantId);
		json.put("systemCode", systemCode);

		//添加签名和时间戳
		String result = 
				SignUtils.signAndPost(url, json.toString());

		return result;
	}
	
	public static void initSdkProperty(String sdkPropertyName) {
		CasClientPropertyUtil.setOuterPropertyName(sdkPropertyName);
	}
	public static void initHttpClient() {
		HttpTookit.initParms();
	}
}
