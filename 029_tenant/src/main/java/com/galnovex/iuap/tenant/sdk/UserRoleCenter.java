/*
 * Calls the tenant authorization service to link users and roles, list the users of a role and
 * remove links, returning each response body as a string. Every URL starts from the tenantauth
 * base URL property plus an endpoint path. The two add methods post a single form field that holds
 * the caller's JSON. The role and user lookups and the deletions sign a GET URL. These methods all
 * put the SignMake signature in a sign header, and the GET calls also encode the signed URL before
 * sending it. The paged user searches build a query string and pass it to SignUtils.signAndGet. No
 * state is kept between calls.
 */
package com.galnovex.iuap.tenant.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

import uap.web.utils.HttpTookit;
import uap.web.utils.JsonResponse;
import uap.web.utils.PropertyUtil;
import uap.web.utils.RestAPIUtils;
import uap.web.utils.sign.SignEntity;
import uap.web.utils.sign.SignMake;
import uap.web.utils.sign.SignUtils;

public class UserRoleCenter {
	/**
	 * The caller's JSON text is posted unparsed as the form field userrole. The same params map is
	 * passed both to SignMake and to doPost, so the signed fields match the posted ones.
	 */
	public static String userAddRole(String json) {	
		String baseurl = PropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = PropertyUtil.getInnerPropertyByKey(
				"tenant.tenantauth.userRole.userrole");
		url = baseurl + url;
		Map<String, String> params = new HashMap<String, String>();
		params.put("userrole", json);
		SignEntity signEntity = SignMake.signEntity(url, params, SignMake.SIGNPOST);
		Map<String,String> headers = new LinkedHashMap<String,String>();
		headers.put("sign", signEntity.getSign());
		String result = HttpTookit.doPost(signEntity.getSignURL(),params,headers);
		return result;
	}
	
	public static String queryUserByRole(String roleId) {	
		String baseurl = PropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = PropertyUtil.getInnerPropertyByKey(
				"tenant.tenantauth.userRole.userrole");
		url = baseurl + url + "/"+ roleId;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("a", "s");
		SignEntity signEntity = SignMake.signEntity(url, null, SignMake.SIGNGET);
		Map<String,String> headers = new LinkedHashMap<String,String>();
		headers.put("sign", signEntity.getSign());
		// Encoding happens after signing, so the signature is computed on the raw URL while the
		// request carries its encoded form.
		String result = HttpTookit.doGet(RestAPIUtils.encode(signEntity.getSignURL(), "utf-8"),null,headers);
		return result;
	}
	/**
	 * Works like userAddRole but posts to the roleuser path under the field name roleuser.
	 */
	public static String roleAddUser(String json) {	
		String baseurl = PropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = PropertyUtil.getInnerPropertyByKey(
				"tenant.tenantauth.userRole.roleuser");
		url = baseurl + url;
		Map<String, String> params = new HashMap<String, String>();
		params.put("roleuser", json);
		SignEntity signEntity = SignMake.signEntity(url, params, SignMake.SIGNPOST);
		Map<String,String> headers = new LinkedHashMap<String,String>();
		headers.put("sign", signEntity.getSign());
		String result = HttpTookit.doPost(signEntity.getSignURL(),params,headers);
		return result;
	}
	
	/**
	 * Shares the roleuser path with the deletions; here the user ID is the only segment appended,
	 * while deleUserRole also appends a role ID.
	 */
	public static String queryRoleByUser(String userId) {	
		String baseurl = PropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = PropertyUtil.getInnerPropertyByKey(
				"tenant.tenantauth.userRole.roleuser");
		url = baseurl + url + "/"+ userId;
		SignEntity signEntity = SignMake.signEntity(url, null, SignMake.SIGNGET);
		Map<String,String> headers = new LinkedHashMap<String,String>();
		headers.put("sign", signEntity.getSign());
		String result = HttpTookit.doGet(RestAPIUtils.encode(signEntity.getSignURL(), "utf-8"),null,headers);
		return result;
	}
	
	/**
	 * Removes the link through a signed GET to the roleuser path plus "/userId/roleId", not
	 * through an HTTP DELETE.
	 */
	public static String deleUserRole(String userId, String roleId) {	
		String baseurl = PropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = PropertyUtil.getInnerPropertyByKey(
				"tenant.tenantauth.userRole.roleuser");
		url = baseurl + url + "/"+ userId + "/"+ roleId;
		SignEntity signEntity = SignMake.signEntity(url, null, SignMake.SIGNGET);
		Map<String,String> headers = new LinkedHashMap<String,String>();
		headers.put("sign", signEntity.getSign());
		String result = HttpTookit.doGet(RestAPIUtils.encode(signEntity.getSignURL(), "utf-8"),null,headers);
		return result;
	}
	
	public static String deleUserRole(String userId, String roleId, String systemCode) {	
		String baseurl = PropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = PropertyUtil.getInnerPropertyByKey(
				"tenant.tenantauth.userRole.roleuser");
		url = baseurl + url + "/"+ userId + "/"+ roleId;
		// systemCode is added only when it is not blank, and it is not encoded on its own; the
		// whole signed URL is encoded later by RestAPIUtils.
		if(StringUtils.isNotBlank(systemCode)){
			url += "?systemCode=" + systemCode;
		}
		SignEntity signEntity = SignMake.signEntity(url, null, SignMake.SIGNGET);
		Map<String,String> headers = new LinkedHashMap<String,String>();
		headers.put("sign", signEntity.getSign());
		String result = HttpTookit.doGet(RestAPIUtils.encode(signEntity.getSignURL(), "utf-8"),null,headers);
		return result;
	}
	
	public static String getUserByRole(String tenantId, String roleCode, String userCode, String userName, String ps, String pn, String sortType){
		String baseurl = PropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = PropertyUtil.getInnerPropertyByKey(
				"tenant.tenantauth.userRole.getUserByRole");
		url = baseurl + url;
		// The URL is built before validation, but nothing is sent when tenantId or roleCode is
		// blank. The failure goes back as a serialized JsonResponse, with tenantId checked first.
		if(StringUtils.isBlank(tenantId)){
			return JSONObject.fromObject(new JsonResponse().failedWithReturn("租户ID不能为空")).toString();
		}else if(StringUtils.isBlank(roleCode)){
			return JSONObject.fromObject(new JsonResponse().failedWithReturn("角色编码不能为空")).toString();
		}else{
			url += "?tenantId=" + tenantId + "&roleCode=" + roleCode;
		}
		// Paging and sort values are appended as given, while user code and user name are
		// percent-encoded, so a name "a b" is sent as a+b. Each optional part is skipped when
		// blank.
		if(StringUtils.isNotBlank(ps)){
			url += "&ps=" + ps;
		}
		if(StringUtils.isNotBlank(pn)){
			url += "&pn=" + pn;
		}
		if(StringUtils.isNotBlank(sortType)){
			url += "&sortType=" + sortType;
		}
		if(StringUtils.isNotBlank(userCode)){
			url += "&userCode=" + encodeParam(userCode);
		}
		if(StringUtils.isNotBlank(userName)){
			url += "&userName=" + encodeParam(userName);
		}
		String result = SignUtils.signAndGet(url);
		return result;
	}
	
	/**
	 * Uses the same endpoint and builds the same query as getUserByRole; the only difference is
	 * the in=false flag added last.
	 */
	public static String getUserNotByRole(String tenantId, String roleCode, String userCode, String userName, String ps, String pn, String sortType){
		String baseurl = PropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = PropertyUtil.getInnerPropertyByKey(
				"tenant.tenantauth.userRole.getUserByRole");
		url = baseurl + url;
		if(StringUtils.isBlank(tenantId)){
			return JSONObject.fromObject(new JsonResponse().failedWithReturn("租户ID不能为空")).toString();
		}else if(StringUtils.isBlank(roleCode)){
			return JSONObject.fromObject(new JsonResponse().failedWithReturn("角色编码不能为空")).toString();
		}else{
			url += "?tenantId=" + tenantId + "&roleCode=" + roleCode;
		}
		if(StringUtils.isNotBlank(ps)){
			url += "&ps=" + ps;
		}
		if(StringUtils.isNotBlank(pn)){
			url += "&pn=" + pn;
		}
		if(StringUtils.isNotBlank(sortType)){
			url += "&sortType=" + sortType;
		}
		if(StringUtils.isNotBlank(userCode)){
			url += "&userCode=" + encodeParam(userCode);
		}
		if(StringUtils.isNotBlank(userName)){
			url += "&userName=" + encodeParam(userName);
		}
		// 查询不属于该角色的用户
		url += "&in=false";
		String result = SignUtils.signAndGet(url);
		return result;
	}
	
	/**
	 * UTF-8 is a charset every Java platform must support, so the checked exception should not
	 * occur. It is rethrown unchecked, so callers do not have to handle it.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
