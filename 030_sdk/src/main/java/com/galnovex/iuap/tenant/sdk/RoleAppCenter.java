/*
 * Queries and changes which applications are linked to a role through the tenant-auth service,
 * returning the raw response strings. Query methods append identifiers as path segments to the
 * configured base URL and path, then send a signed GET. The add and remove methods post a
 * one-entry parameter map through a signed POST. getRoleByAppid checks its input locally first
 * and, on bad input, answers with a failure message without sending any request.
 */
package com.galnovex.iuap.tenant.sdk;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;

import uap.web.utils.CasClientPropertyUtil;
import uap.web.utils.JsonResponse;
import uap.web.utils.sign.SignUtils;

/**
 * @Title: RoleAppCenter.java
 * @Package com.galnovex.iuap.tenant.sdk
 * @Description:
 */
public class RoleAppCenter {

	/**
	 * 
	 * @Title: getApp
	 * @Description: 根据角色ID、类型ID查询角色应用列表。
	 * @throws
	 */
	public static String getApp(String roleId, String typeId) {
		// 获取URL
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.tenantauth.roleapp.query");
		// roleId and typeId are added as raw path segments, so r1 and t2 give .../r1/t2. They are
		// not encoded, so a value holding / would change the path.
		url = baseurl + url + "/" + roleId + "/" + typeId;
		String result = SignUtils.signAndGet(url);
		return result;
	}

	/**
	 * 
	 * @Title: getAppCode
	 * @Description: 根据角色ID、类型ID查询角色应用编码。
	 * @throws
	 */
	public static String getAppCode(String roleId, String typeId) {
		// 获取URL
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.tenantauth.roleapp.query");
		// Uses the same endpoint as getApp; the only difference is the IS_CODE=1 query flag,
		// giving .../r1/t2?IS_CODE=1.
		url = baseurl + url + "/" + roleId + "/" + typeId + "?IS_CODE=1";
		String result = SignUtils.signAndGet(url);
		return result;
	}

	/**
	 * 
	 * @Title: roleApp
	 * @Description: 为角色添加应用，一次只能添加一个应用。
	 * @throws
	 */
	public static String roleApp(String json) {
		// 获取URL
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.tenantauth.roleapp.roleAddApp");
		url = baseurl + url;
		// 参数化
		Map<String, String> params = new HashMap<String, String>();
		// The caller's JSON text is sent as the single parameter roleApp, through the map overload
		// of signAndPost rather than as a raw body.
		params.put("roleApp", json);
		// {roleId: 'roleId', sysId: 'sysId', appId: 'appId'};
		String result = SignUtils.signAndPost(url, params);
		return result;
	}

	/**
	 * 
	 * @Title: deleRoleApp
	 * @Description: 为角色删除应用，一次只能删除一个应用。
	 * @throws
	 */
	public static String deleRoleApp(String json) {
		// 获取URL
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.tenantauth.roleapp.deleRole");
		url = baseurl + url;
		// 参数化
		Map<String, String> params = new HashMap<String, String>();
		params.put("roleApp", json);
		// {roleId: 'roleId', sysId: 'sysId', appId: 'appId'};
		String result = SignUtils.signAndPost(url, params);
		return result;
	}

	/**
	 * 
	 * @Title: getRoleByAppid
	 * @Description: 根据tenantId，appId查询可添加角色列表。
	 * @param tenantId
	 * @param appid
	 * @throws
	 */
	public static String getRoleByAppid(String tenantId, String appid) {
		// isBlank is true for null, empty and whitespace-only appid. In that case the failure is
		// serialized from a local JsonResponse and returned, and no HTTP call is made.
		if (StringUtils.isBlank(appid)) {
			JsonResponse json = new JsonResponse();
			json.failed("应用ID不能为空");
			return JSONObject.fromObject(json).toString();
		}
		// 获取URL
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.tenantauth.roleapp.queryrolebyappid");
		// tenantId is not checked, so a null tenantId becomes the segment null in the path.
		url = baseurl + url + "/" + tenantId + "/" + appid;
		String result = SignUtils.signAndGet(url);
		return result;
	}
}
