/*
 * A static client for a remote tenant platform. Each request method reads a base address from the
 * property named by appUrl and appends an endpoint path read by key from
 * TenantSdkPropertyUtil.getInnerPropertyByKey. It then passes the result to SignUtils.signAndGet
 * or SignUtils.signAndPost and returns the reply string unchanged. Arguments travel as path
 * segments or query parameters concatenated onto that URL, or as a POST body given either as a Map
 * or as a JSON string built with SDKUtils.gson. Some methods check their arguments first and
 * return a JsonResponse failure as JSON, return null, or throw RuntimeException, without making a
 * call. The class holds no state beyond the logger and the key constant, so calls need no
 * particular order.
 */
package com.galnovex.iuap.tenant.sdk;

import com.google.gson.JsonObject;
import com.galnovex.iuap.tenant.entity.TenantInfo;
import com.galnovex.iuap.tenant.utils.JsonResponse;
import com.galnovex.iuap.tenant.utils.TenantSdkPropertyUtil;
import com.galnovex.yht.sdk.SDKUtils;
import org.apache.commons.lang3.StringUtils;
import com.galnovex.iuap.tenant.tenantsign.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TenantCenter {
	/**
	 * Written to only by the blank-value filtering loops, which log each request-body key they
	 * drop.
	 */
	private static Logger log = LoggerFactory.getLogger(TenantCenter.class);
	/**
	 * This is a property key, not an address: every method passes it to getPropertyByKey to fetch
	 * the base that its endpoint path is appended to.
	 */
	private final static String appUrl = "apps.tenant.base.url";// 租户平台的域名

	/**
	 * 通过租户id获取租户信息
	 * 
	 * @param tenantId 租户id
	 * @return 租户信息json
	 */
	public static String getTenantById(String tenantId) {
		// Base, path and id are joined with no separator, so tenant 123 gives base + path + "123";
		// the configured path therefore has to end where the id begins.
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.gettenantbyid.url");

		url = baseurl + url + tenantId;
		// The reply is returned as received; this method neither parses it nor wraps errors, and
		// the other getters work the same way.
		String result = SignUtils.signAndGet(url);
		return result;
	}

	/**
	 * 通过mcId获取租户信息
	 * 
	 * @param mcId mc中的id
	 * @return 租户信息json
	 */
	public static String getTenantByMcId(String mcId) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.gettenantbyMcid.url");
		url = baseurl + url + mcId;
		String result = SignUtils.signAndGet(url);
		return result;
	}

	/**
	 * 通过租户code获取租户信息
	 * 
	 * @param tenantCode 租户编码
	 * @return 租户信息json
	 */
	public static String getTenantByTenantCode(String tenantCode) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.gettenantbycode.url");
		url = baseurl + url + tenantCode;
		String result = SignUtils.signAndGet(url);
		return result;
	}

	/**
	 * 通过租户编码updateTenantInfo
	 * 
	 */
	public static String updateTenantByCode(Map<String, String> params) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.updatetenantbycode.url");
		// Only null is rejected here, so an empty tenantCode still reaches the URL. The code also
		// stays inside params and is posted in the body, and this method, unlike createTenant,
		// does not strip blank values.
		if (params.get("tenantCode") == null) {
			JsonResponse json = new JsonResponse();
			json.failed("租户编码不能为空");
			return SDKUtils.gson.toJson(json);
		}
		// The code is taken from the same map that is posted, so it appears both in the path and
		// in the body.
		url = baseurl + url + params.get("tenantCode");
		String result = SignUtils.signAndPost(url, params);
		return result;
	}

	/**
	 * 通过租户id updateTenantInfo
	 * 
	 */
	public static String updateTenantById(String tenantId, Map<String, String> params) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.updatetenantbyId.url");
		// Here the id is checked with isBlank, so null, "" and "  " all return the failure JSON
		// and no request is sent.
		if (StringUtils.isBlank(tenantId)) {
			JsonResponse json = new JsonResponse();
			json.failed("租户id不能为空");
			return SDKUtils.gson.toJson(json);
		}
		url = baseurl + url + tenantId;
		String result = SignUtils.signAndPost(url, params);
		return result;
	}

	/**
	 * 企业注册时保存diwork入口相关信息
	 * 
	 */
	public static String updateTenantByIdForDiwork(String tenantId) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.updateTenantByIdForDiwork.url");
		if (StringUtils.isBlank(tenantId)) {
			JsonResponse json = new JsonResponse();
			json.failed("租户id不能为空");
			return SDKUtils.gson.toJson(json);
		}
		// This update is sent through signAndGet with the id in the path and no body.
		url = baseurl + url + tenantId;
		String result = SignUtils.signAndGet(url);
		return result;
	}

	/**
	 * 用户创建企业
	 * 
	 * @param userId (用户id)
	 * @param params (租户属性)
	 * @return result json string
	 */
	public static String createTenant(String userId, Map<String, String> params) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.createtenant.url");
		// userId is not checked, so a null becomes the text "null" in the path through string
		// concatenation.
		url = baseurl + url + userId;
		// Keys are gathered first and removed afterwards, because removing from params while
		// iterating its entrySet would throw ConcurrentModificationException.
		List<String> delKeys = new ArrayList<String>();
		Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, String> entry = iterator.next();
			// isBlank treats null, "" and whitespace alike, so for {"name":"A","phone":"
			// ","fax":null} both phone and fax are dropped and only name is posted.
			if (StringUtils.isBlank(entry.getValue())) {
				delKeys.add(entry.getKey());
			}
		}
		for (String delKey : delKeys) {
			// This removes from the caller's own map, so the caller sees the blank keys gone once
			// the method returns; a null params map fails earlier with NullPointerException.
			params.remove(delKey);
			log.info("The key for requestBody is null ignore------->" + delKey);
		}
		// This is the Map overload of signAndPost; batchSaveTenantInfo and others use the String
		// overload with ready JSON.
		String result = SignUtils.signAndPost(url, params);
		return result;
	}
	

	/**
	 * 通过企业编码添加租户
	 * 
	 * @param params (租户属性)
	 * @return result json string
	 */
	public static String addTenant(Map<String, String> params) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.addtenant.url");
		// No id goes into the path for this endpoint; everything the server needs must be in
		// params.
		url = baseurl + url;
		List<String> delKeys = new ArrayList<String>();
		Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, String> entry = iterator.next();
			if (StringUtils.isBlank(entry.getValue())) {
				delKeys.add(entry.getKey());
			}
		}
		for (String delKey : delKeys) {
			params.remove(delKey);
			log.info("The key for requestBody is null ignore------->" + delKey);
		}
		// Posts whatever non-blank entries are left, which may be none if every value was blank.
		String result = SignUtils.signAndPost(url, params);
		return result;
	}

	public static String updateTenant(Map<String, String> params) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.update.url");
		// The same filter-then-post steps as addTenant, against the update path.
		url = baseurl + url;

		List<String> delKeys = new ArrayList<String>();
		Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, String> entry = iterator.next();
			if (StringUtils.isBlank(entry.getValue())) {
				delKeys.add(entry.getKey());
			}
		}
		for (String delKey : delKeys) {
			params.remove(delKey);
			log.info("The key for requestBody is null ignore------->" + delKey);
		}
		String result = SignUtils.signAndPost(url, params);
		return result;
	}

	public static String addAdmin(Map<String, String> params) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.addadmin.url");
		// Also filters out blank values, so the caller's map is modified before posting.
		url = baseurl + url;

		List<String> delKeys = new ArrayList<String>();
		Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, String> entry = iterator.next();
			if (StringUtils.isBlank(entry.getValue())) {
				delKeys.add(entry.getKey());
			}
		}
		for (String delKey : delKeys) {
			params.remove(delKey);
			log.info("The key for requestBody is null ignore------->" + delKey);
		}
		String result = SignUtils.signAndPost(url, params);
		return result;
	}

	/**
	 * 通过code 及 name调用应用平台创建企业管理员组
	 * 
	 * @param params
	 * @return
	 */
	public static String addAdminAndRelation(Map<String, String> params) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcneter.addAdminAndRelation.url");
		// Same steps as addAdmin, using its own path key.
		url = baseurl + url;

		List<String> delKeys = new ArrayList<String>();
		Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, String> entry = iterator.next();
			if (StringUtils.isBlank(entry.getValue())) {
				delKeys.add(entry.getKey());
			}
		}
		for (String delKey : delKeys) {
			params.remove(delKey);
			log.info("The key for requestBody is null ignore------->" + delKey);
		}
		String result = SignUtils.signAndPost(url, params);
		return result;
	}
	
	/**
	 * 批量同步租户信息
	 * @param tenantInfo
	 * @return
	 */
	public static String batchSaveTenantInfo(TenantInfo tenantInfo) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.batchAdd.url");
		url = baseurl + url;
		// The whole TenantInfo object is serialized by SDKUtils.gson and sent as a JSON string
		// body rather than as a Map.
		return SignUtils.signAndPost(url, SDKUtils.gson.toJson(tenantInfo));
	}

	/**
	 * 根据租户编码批量查询租户状态
	 * 
	 * @param tenantCodes
	 * @return
	 */
	public static String getTenantStatus(String[] tenantCodes) {
		JsonResponse json = new JsonResponse();
		// An empty array returns a failure JSON without calling out; a null array throws
		// NullPointerException at this length check.
		if (tenantCodes.length < 1) {
			json.failed("数组为空");
			return SDKUtils.gson.toJson(json);
		}
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.gettenantstatus.url");
		url = baseurl + url;

		// The codes become repeated query parameters: ["A1","B2"] builds
		// "tenantCodes=A1&tenantCodes=B2&" and then loses the trailing '&'. Codes are appended
		// without URL encoding.
		StringBuffer codeString = new StringBuffer();
		for (String code : tenantCodes) {
			codeString.append("tenantCodes=");
			codeString.append(code);
			codeString.append("&");
		}
		// Since at least one code was appended, the buffer is never blank here and the last '&' is
		// always removed.
		if (StringUtils.isNotBlank(codeString.toString())) {
			codeString.deleteCharAt(codeString.length() - 1);
		}
		url = url + "?" + codeString.toString();
		String result = SignUtils.signAndGet(url);
		return result;

	}

	/**
	 * 根据租户id获取租户logo
	 * 
	 * @param tenantId
	 * @return
	 */
	public static String getLogoByTenantId(String tenantId) {
		// Only null returns null; a blank id still triggers a request. Callers get null, not JSON,
		// in this case.
		if (tenantId == null) {
			return null;
		}
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.getlogo.url");

		url = baseurl + url + tenantId;
		String result = SignUtils.signAndGet(url);
		return result;
	}
	
	@Deprecated
	public static String getCanUseTenants(String userId, String systemCode) {

		// One response object is shared by both checks; the first failing check returns, so a
		// blank userId masks a blank systemCode.
		JsonResponse json = new JsonResponse();
		if (StringUtils.isBlank(userId)) {
			json.failed("userid不能为空");
			return SDKUtils.gson.toJson(json);
		}
		if (StringUtils.isBlank(systemCode)) {
			json.failed("应用code不能为空");
			return SDKUtils.gson.toJson(json);
		}

		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.canusetenants.url");

		// userId and systemCode are separated by '/', giving base + path + userId + "/" +
		// systemCode.
		url = baseurl + url + userId + "/" + systemCode;
		String result = SignUtils.signAndGet(url);
		return result;
	}

	/**
	 * 查询用户可登录的租户列表
	 * @param userId			用户id 必送
	 * @param systemCode		应用编码 必送
	 * @return
	 */
	public static String getCanLoginTenants(String userId, String systemCode) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.canlogintenants.url");

		// Unlike getCanUseTenants there is no argument check, so missing values reach the path as
		// given (null becomes "null").
		url = baseurl + url + userId + "/" + systemCode;
		String result = SignUtils.signAndGet(url);
		return result;
	}

	/**
	 * 根据用户id查询组列表,外部组，内部组
	 * @param userId
	 * @return
	 */
	public static String queryTeamsAndTeams(String userId, String systemCode) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.teamstenants.url");
		// Same path shape as getCanLoginTenants, sent to a different configured endpoint.
		url = baseurl + url + userId + "/" + systemCode;
		String result = SignUtils.signAndGet(url);
		return result;
	}

	/**
	 * 将组转为租户
	 * @param params
	 * @return
	 */
	public static String changeTeamToTenant(Map<String, String> params) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.teamchangetotenant.url");
		// Uses the same blank-value filter as createTenant, so the caller's map is trimmed in
		// place.
		url = baseurl + url;
		List<String> delKeys = new ArrayList<String>();
		Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, String> entry = iterator.next();
			if (StringUtils.isBlank(entry.getValue())) {
				delKeys.add(entry.getKey());
			}
		}
		for (String delKey : delKeys) {
			params.remove(delKey);
			log.info("The key for requestBody is null ignore------->" + delKey);
		}
		String result = SignUtils.signAndPost(url, params);
		return result;
	}
	
	
	/**
	 * @param userId
	 * @return
	 */
	public static String getUserManageTenants(String userId) {

		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.usermanagetenants.url");
		// The id is appended directly after the path with no separator.
		url = baseurl + url + userId;
		String result = SignUtils.signAndGet(url);
		return result;
	}
	
	public static String getUserManageTenants(String userId,int pageSize,int pageNum,boolean isASC) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.usermanagetenantsPage.url");
		// The paged variant posts its arguments as JSON instead of putting them in the path;
		// pageSize, pageNum and isASC keep their number and boolean types in the body.
		url = baseurl + url;
		Map<String, Object> json = new HashMap<String, Object>();
        json.put("userId", userId);
        json.put("pageSize", pageSize);
        json.put("pageNum", pageNum);
        json.put("isASC", isASC);
		String result = SignUtils.signAndPost(url,SDKUtils.gson.toJson(json));
		return result;
	}

	
	
	public static String getRemainTime(String sysid,String tenantId){

		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.remaintime.url");
		// Here a '/' is inserted after the configured path as well, giving base + path + "/" +
		// sysid + "/" + tenantId.
		url = baseurl + url +"/"+sysid+"/"+tenantId;
		String result = SignUtils.signAndGet(url);
		return result;
	}

	/**
	 * 通过userId来查询企业
	 * 
	 * @param userId
	 * @return
	 */
	public static String findTenantsByUserId(String userId) {

		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.findTenantsByUserId.url");

		// A '/' separates path and id, unlike getTenantById; the separator style depends on which
		// method is used, not on the configured value.
		url = baseurl + url + "/" + userId;
		String result = SignUtils.signAndGet(url);
		return result;
	}

	/**
	 * 批量调用应用平台
	 */
	public static String StringBathOpenApp(String openStr) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.batchopen.url");
		url = baseurl + url;
		// openStr is posted as the body exactly as passed, so the caller supplies the whole
		// payload text.
		String result = SignUtils.signAndPost(url, openStr);
		return result;
	}

	/**
	 * 使用应用
	 *
	 * @param tenantId
	 * @param resCode
	 * @param status
	 * @param endDate
	 * @return
	 */

	public static String addAndActive(String tenantId, String resCode, String status, String endDate) {

		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.addAndActive.url");
		url = baseurl + url;

		// LinkedHashMap keeps the entries in insertion order (tenantId, resCode, status, endDate),
		// and blank arguments are left out of the body rather than sent empty.
		Map<String, String> postParms = new LinkedHashMap<String, String>();
		if (StringUtils.isNotBlank(tenantId))
			postParms.put("tenantId", tenantId);
		if (StringUtils.isNotBlank(resCode))
			postParms.put("resCode", resCode);
		if (StringUtils.isNotBlank(status))
			postParms.put("status", status);
		if (StringUtils.isNotBlank(endDate))
			postParms.put("endDate", endDate);
		String result = SignUtils.signAndPost(url, postParms);
		return result;
	}

	/**
	 * 根据用户id查询是否能登录租户
	 * @param userId
	 * @return
	 */

	@Deprecated
	public static String getLoginTenants(String userId, String systemCode) {

		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.queryLogin.url");

		url = baseurl + url + userId + "/" + systemCode;
		String result = SignUtils.signAndGet(url);
		return result;
	}

	/**
	 * 判断应用状态
	 * 
	 * @param tenantId
	 * @return 编码
	 */
	public static String queryResState(String tenantId, String resCode) {
		// A null tenantId returns null without a request; a null resCode is not checked and
		// becomes "null" in the path.
		if (tenantId == null) {
			return null;
		}
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.queryres.url");

		// The path is base + path + tenantId + "/" + resCode, with no slash between path and
		// tenantId.
		url = baseurl + url + tenantId + "/" + resCode;
		String result = SignUtils.signAndGet(url);
		return result;
	}

	/**
	 * 通过应用code判断哪些租户可以登录该应用
	 * 
	 * @param resCode
	 * @return 租户列表
	 */
	public static String getTenantIdsByResCode(String resCode) {

		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.querytenantres.url");

		// Here a '/' is placed before resCode.
		url = baseurl + url + "/" + resCode;
		String result = SignUtils.signAndGet(url);
		return result;
	}

	/**
	 * 通过租户id返回应用集合
	 * 
	 * @param tenantId
	 * @return
	 */
	public static String getResCodesByTenantId(String tenantId) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.queryrescodes.url");

		url = baseurl + url + "/" + tenantId;
		String result = SignUtils.signAndGet(url);
		return result;
	}

	/**
	 * 根据用户id查询租户开通的应用列表
	 * 
	 * @param userId
	 * @return
	 */
	public static String getAppsByUserId(String userId) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.queryappsbyuserids.url");

		url = baseurl + url + "/" + userId;
		String result = SignUtils.signAndGet(url);
		return result;
	}

	/**
	 * 更新企业认证相关信息
	 * 
	 * @param tenantId
	 * @return 编码
	 */
	public static String comPany(String tenantId) {

		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.upesntenant.url");

		url = baseurl + url + "/" + tenantId;
		String result = SignUtils.signAndGet(url);
		return result;
	}

	// disabled
	public static String disableApp(String tenantId, String resCode) {
		JsonResponse json = new JsonResponse();
		// Either blank argument returns the failure JSON, so the GET below always has two
		// non-blank segments.
		if (StringUtils.isBlank(tenantId) || StringUtils.isBlank(resCode)) {
			json.failed("参数不能为空");
			return SDKUtils.gson.toJson(json);
		}
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.disableapp.url");
		url = baseurl + url + "/" + tenantId + "/" + resCode;
		String result = SignUtils.signAndGet(url);
		return result;
	}
	//enable

	public static String enableApp(String tenantId, String resCode) {
		JsonResponse json = new JsonResponse();
		if (StringUtils.isBlank(tenantId) || StringUtils.isBlank(resCode)) {
			json.failed("参数不能为空");
			return SDKUtils.gson.toJson(json);
		}
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.enableapp.url");
		// Same shape as disableApp, against the enable path.
		url = baseurl + url + "/" + tenantId + "/" + resCode;
		String result = SignUtils.signAndGet(url);
		return result;
	}

	/**
	 * 根据应用类型查询应用信息
	 * 
	 * @param typeId  应用类型
	 * @return 应用信息json
	 */
	public static String queryApps(String typeId) {
		// Passing "" means no encoding is done and the URL ends with "?searchCode=".
		return queryApps(typeId,"");
	}
	
	/**
	 * 根据应用类型、应用code、应用名称查询应用信息
	 * @param typeId
	 * @param searchCode
	 * @return
	 */
	public static String queryApps(String typeId, String searchCode) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.queryApps.url");
		if (StringUtils.isNotBlank(searchCode)) {
			// The value is URL-encoded twice: "a b" first becomes "a+b" and then "a%2Bb". Only the
			// paged overload below encodes once.
			searchCode = getUrlEncodeValue(getUrlEncodeValue(searchCode));
		}
		url = baseurl + url + "/" + typeId + "?searchCode=" + searchCode;
		String result = SignUtils.signAndGet(url);
		return result;
	}
	
	/**
	 * 根据应用类型、应用code、应用名称查询应用信息
	 * @param typeId
	 * @param searchCode
	 * @return
	 */
	public static String queryApps(String typeId, String searchCode, int pageSize, int pageNum, boolean isASC) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.queryAppsPage.url");
		if (StringUtils.isNotBlank(searchCode)) {
			// A single encoding is applied here, and the encoded text is then placed inside a JSON
			// body rather than a URL.
			searchCode = getUrlEncodeValue(searchCode);
		}
		url = baseurl + url;
		Map<String, Object> json = new HashMap<String, Object>();
        json.put("typeId", typeId);
        json.put("searchCode", searchCode);
        json.put("pageSize", pageSize);
        json.put("pageNum", pageNum);
        json.put("isASC", isASC);
		String result = SignUtils.signAndPost(url,SDKUtils.gson.toJson(json));
		return result;
	} 
	

	/**
	 * 根据租户id查询其可操作和已开通的应用列表
	 * @param tenantId
	 * @return
	 */
	public static String getApps(String tenantId) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.getApps.url");
		url = baseurl + url;
		// tenantId is put into the map even when null or blank; there is no check here.
		Map<String, String> params = new HashMap<String, String>();
		params.put("tenantId", tenantId);
		String result = SignUtils.signAndPost(url, params);
		return result;
	}

	/**
	 * 根据resCode  分页 租户信息
	 * @param resCode
	 * @param ps
	 * @param pn
	 * @param searchcode
	 * @param sortType
	 * @return
	 */
	public static String PageTenants(String resCode, String ps, String pn, String searchcode, String sortType) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.pageTenants.url");
		url = baseurl + url;
		// resCode always opens the query string, so the optional parameters can each safely start
		// with '&'. resCode is appended unencoded, while searchcode is encoded once.
		url += "?resCode=" + resCode;
		if (StringUtils.isNotBlank(searchcode))
			url += "&searchcode=" + getUrlEncodeValue(searchcode);
		if (StringUtils.isNotBlank(ps))
			url += "&ps=" + ps;
		if (StringUtils.isNotBlank(pn))
			url += "&pn=" + pn;
		if (StringUtils.isNotBlank(sortType))
			url += "&sortType=" + sortType;
		String result = SignUtils.signAndGet(url);
		return result;
	}
	
	/**
	 * 修改租户结束时间
	 * @param endDate
	 * @param tenantId
	 * @return
	 */
	public static String postPone(String endDate, String tenantId) {
		
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.postpone.url");
		url = baseurl + url;

		// Blank values are skipped, so a call with both arguments blank posts an empty map.
		Map<String, String> postParms = new LinkedHashMap<String, String>();
		if (StringUtils.isNotBlank(tenantId))
			postParms.put("tenantId", tenantId);
		if (StringUtils.isNotBlank(endDate))
			postParms.put("endDate", endDate);
		String result = SignUtils.signAndPost(url, postParms);
		return result;
	}
	

	/**
	 * @param groupPk:集团标识
	 * @return
	 */
	public static String getEnterAccIdByGroupPk(String groupPk) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		// This shares its endpoint key with getGroupPkByEnterAccId; the two calls differ only in
		// which body field, groupPk or enterAccId, is sent.
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.exchangeTenantIdAndGroupPk.url");
		url = baseurl + url;

		Map<String, String> postParms = new LinkedHashMap<String, String>();
		if (StringUtils.isNotBlank(groupPk))
			postParms.put("groupPk", groupPk);
		String result = SignUtils.signAndPost(url, postParms);
		return result;
	}
	
	/**
	 * @param enterAccId
	 * @return
	 */
	public static String getGroupPkByEnterAccId(String enterAccId) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		// Same endpoint as getEnterAccIdByGroupPk, but the body carries enterAccId.
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.exchangeTenantIdAndGroupPk.url");
		url = baseurl + url;

		Map<String, String> postParms = new LinkedHashMap<String, String>();
		if (StringUtils.isNotBlank(enterAccId))
			postParms.put("enterAccId", enterAccId);
		String result = SignUtils.signAndPost(url, postParms);
		return result;
	}

	/**
	 * 根据联系人信息查询租户
	 * @param keyWord
	 * @return
	 */
	public static String searchTenantBycontact(String keyWord) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.searchTenantByContact.url");
		url = baseurl + url;

		// The body is built as a Gson JsonObject and sent as its JSON text through the String
		// overload of signAndPost.
		JsonObject postParms = new JsonObject();
		postParms.addProperty("keyWord", keyWord);
		String result = SignUtils.signAndPost(url, postParms.toString());
		return result;
	}
	
	/**
	 * 查询客户所属数据中心
	 * @param data
	 * @param userId
	 * @return
	 */
	public static String createDatacenter(String data, String userId) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.createDatacenter.url");
		url = baseurl + url;

		// Only non-blank userId and data are posted, in that order.
		Map<String, String> postParms = new LinkedHashMap<String, String>();
		if (StringUtils.isNotBlank(userId))
			postParms.put("userId", userId);
		if (StringUtils.isNotBlank(data))
			postParms.put("data", data);
		String result = SignUtils.signAndPost(url, postParms);
		return result;
	}
	
	
    /**
     * 校验NCC服务是否开通
     * @param tenantId
     * @return
     */
    public static String checkNCCActiveStatus(String tenantId) {
        String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
        String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.checknccstatus.url");
        url = baseurl + url;

        // A plain HashMap is used here, and with a single optional key the order does not matter.
        Map<String, String> postParams = new HashMap<String, String>();
        if (StringUtils.isNotBlank(tenantId))
            postParams.put("tenantId", tenantId);
        String result = SignUtils.signAndPost(url, postParams);
        return result;
    }

	
	public static String searchActiveNccTenantOnDiwork(String ps, String pn, String sortType) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.searchActiveNccTenantOnDiwork.url");
		url = baseurl + url;
		// ps always opens the query and falls back to "20" when blank, so pn and sortType can be
		// added with '&' in every case.
		if (StringUtils.isNotBlank(ps))
			url += "?ps=" + ps;
		else
			url += "?ps=20";
		if (StringUtils.isNotBlank(pn))
			url += "&pn=" + pn;
		if (StringUtils.isNotBlank(sortType))
			url += "&sortType=" + sortType;
		String result = SignUtils.signAndGet(url);
		return result;
	}
	
	/**
	 * 获取u8c启用命令、下载地址
	 * @param tenantId
	 * @return
	 */
	public static String getU8cActiveUrl(String tenantId) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.searchU8cActiveUrl.url");
		// The id follows a '/' after the configured path.
		url = baseurl + url + "/" + tenantId;
		String result = SignUtils.signAndGet(url);
		return result;
	}
	
	/**
	 * 同步企业用户（包括子集团）到指定空间，联查发放U8C应用
	 * @param tenantId
	 * @return
	 */
	public static String syncEnterUsersToTenant(String tenantId, String enterId) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.syncEnterUsersToTenant.url");
		url = baseurl + url;

		// Each argument is sent only when non-blank.
		Map<String, String> postParms = new LinkedHashMap<String, String>();
		if (StringUtils.isNotBlank(tenantId))
			postParms.put("tenantId", tenantId);
		if (StringUtils.isNotBlank(enterId))
			postParms.put("enterId", enterId);
		
		String result = SignUtils.signAndPost(url, postParms);
		return result;
	}
	
	/**
	 * 获取用户可管理空间及应用平台地址
	 * @param userId
	 * @return
	 */
	public static String getYhtAppsByUserId(String userId) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.getyhtappsbyuserid.url");
		url = baseurl + url + "/" + userId;
		String result = SignUtils.signAndGet(url);
		return result;
	}
	

	/**
	 * 工单企业审核
	 * @param tenantId
	 * @return
	 */
	public static String updateTenantEnterCheck(String enterpriseId, String tenantId) {
		// The body map is filled before the URL is resolved; the order has no effect on the
		// request.
		Map<String, String> json = new LinkedHashMap<String, String>();
		if(StringUtils.isNotBlank(tenantId))
			json.put("tenantId", tenantId);
		if(StringUtils.isNotBlank(enterpriseId))
			json.put("enterpriseId", enterpriseId);
		
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.updateTenantEnterCheck.url");
		url = baseurl + url;
		
		String result = SignUtils.signAndPost(url, json);
		return result;
	}
	  public static String tenantstate(String comId, String state){
	        Map<String,String> json = new LinkedHashMap<String, String>();
	        if(StringUtils.isNotBlank(comId))
	          json.put("comId", comId);
	        if(StringUtils.isNotBlank(state))
	          json.put("state", state);
			String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
			String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.tenantstate.url");
			// comId and state go into the path exactly as given (a null becomes "null"), while the
			// JSON body holds only the non-blank ones.
			url = baseurl + url + comId + "/" + state;
			String result = SignUtils.signAndPost(url,SDKUtils.gson.toJson(json));
			return result;
	    }

	/* ---拓展信息相关接口 --- start ---*/
	/**
	 * 设置扩展信息
	 *
	 * @param userId
	 * @param tenantId
	 * @param extInfo
	 * @return
	 */
	public static String setExtInfo(String userId, String tenantId, Map<String, Object> extInfo) {
		// Unlike most methods here, missing ids throw RuntimeException instead of returning
		// failure JSON, so callers must catch.
		if (StringUtils.isBlank(userId)) {
			throw new RuntimeException("用户ID必填");
		}
		if (StringUtils.isBlank(tenantId)) {
			throw new RuntimeException("租户ID必填");
		}
		// A null extInfo is replaced with an empty map, so the body always carries an extInfo
		// object.
		if (extInfo == null) {
			extInfo = new HashMap<String, Object>();
		}
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("userId", userId);
		data.put("tenantId", tenantId);
		data.put("extInfo", extInfo);
		String baseUrl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String uri = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantuser.setExtInfo.url");
		return SignUtils.signAndPost(baseUrl + uri, SDKUtils.gson.toJson(data));
	}

	/**
	 * 获取扩展信息
	 *
	 * @param userId
	 * @param tenantId
	 * @return
	 */
	public static String getExtInfo(String userId, String tenantId) {
		if (StringUtils.isBlank(userId)) {
			throw new RuntimeException("用户ID必填");
		}
		if (StringUtils.isBlank(tenantId)) {
			throw new RuntimeException("租户ID必填");
		}
		String baseUrl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String uri = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantuser.getExtInfo.url");
		// userId and tenantId are concatenated into the query string without URL encoding.
		return SignUtils.signAndGet(baseUrl + uri + "?userId=" + userId + "&tenantId=" + tenantId);
	}

	/**
	 * 基于用户拓展信息查询
	 *
	 * @param tenantId
	 * @param keyword
	 * @param joinType
	 * @param conditions
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public static String searchExtInfo(String tenantId, String keyword, String joinType, List<KeyValuePair<String, String>> conditions, int pageNum, int pageSize) {
		// pageSize outside 5..100 is reset to 10 (for example 200 becomes 10, and 3 becomes 10),
		// and pageNum below 1 becomes 1. This clamping runs before the tenantId check.
		if (pageSize > 100 || pageSize < 5) {
			pageSize = 10;
		}
		if (pageNum < 1) {
			pageNum = 1;
		}
		if (StringUtils.isBlank(tenantId)) {
			throw new RuntimeException("租户ID必填");
		}
		// With no conditions and a blank joinType, the operator is sent as null.
		if ((conditions == null || conditions.isEmpty()) && StringUtils.isBlank(joinType)) {
			joinType = null;
		}
		// When conditions exist, any value other than "OR" in any case becomes "AND"; "or" is kept
		// in its original case. With no conditions, a non-blank joinType passes through unchanged.
		if (conditions != null && !conditions.isEmpty()) {
			if (!"OR".equalsIgnoreCase(joinType)) {
				joinType = "AND";
			}
		}
		Map<String, Object> data = new HashMap<String, Object>();
		String baseUrl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String uri = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantuser.searchExtInfo.url");
		// tenantId and the paging values travel in the query string, while keyword, operator and
		// conditions go into the JSON body.
		String url = baseUrl + uri + "?tenantId=" + tenantId + "&pageNum=" + pageNum + "&pageSize=" + pageSize;
		data.put("keyword", keyword);
		data.put("whereJoinOperator", joinType);
		data.put("where", conditions);
		return SignUtils.signAndPost(url, SDKUtils.gson.toJson(data));
	}

	/**
	 * 数据封装
	 *
	 */
	public static class KeyValuePair<T, R> {
		private T key;
		private R value;
		public KeyValuePair(T key, R value) {
			this.key = key;
			this.value = value;
		}
	}

	/* ---拓展信息相关接口 --- end ---*/

	/**
	 * 获取NCC绑定的账号信息
	 * @param tenantId
	 * @return
	 */
	public static String getNCCBindInfo(String tenantId) {
		// The body is left empty when tenantId is blank.
		Map<String, String> map = new LinkedHashMap<String, String>();
		if(StringUtils.isNotBlank(tenantId))
			map.put("tenantId", tenantId);

		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.ncc.getbindinfo.url");
		url = baseurl + url;

		String result = SignUtils.signAndPost(url, map);
		return result;
	}
	
	/**
	 * Encodes with UTF-8 form encoding, which turns spaces into '+'. If the charset were rejected,
	 * the input would be returned unchanged because the exception is caught and ignored.
	 */
	private static String getUrlEncodeValue(String str) {
		String name = str;
		try {
			name = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return name;
	}

	public static String addUserIdentity(Map<String, Object> data, String accesstoken) {
		// accessToken is added to the caller's map, so the map passed in is modified.
		data.put("accessToken", accesstoken);
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.identity.add.url");
		url = baseurl + url;
		String result = SignUtils.signAndPost(url, com.galnovex.yht.sdk.SDKUtils.gson.toJson(data));
		return result;
	}

	public static String addUserIdentities(List<Map<String, Object>> datas, String accesstoken) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("accessToken", accesstoken);
		// The list is wrapped under "users", next to the token, in one JSON body.
		data.put("users", datas);
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.identity.add.batch.url");
		url = baseurl + url;
		String result = SignUtils.signAndPost(url, com.galnovex.yht.sdk.SDKUtils.gson.toJson(data));
		return result;
	}

	public static String getById(String userIdentityId) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.identity.id.url");
		url = baseurl + url;
		// The configured path is used as a String.format pattern filled with the id parsed as a
		// Long; a non-numeric id throws NumberFormatException before any request is made.
		url = String.format(url, Long.valueOf(userIdentityId));
		String result = SignUtils.signAndGet(url);
		return result;
	}

	public static String getUserIdentity(String yhtUserId, int userType, String shopId, String customerId) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("yhtUserId", yhtUserId);
		// userType is turned into text by concatenation, so 2 is sent as "2"; the other values are
		// put in the map even when null.
		data.put("userType", userType+"");
		data.put("shopId", shopId);
		data.put("customerId", customerId);
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.identity.unique.url");
		url = baseurl + url;
		String result = SignUtils.signAndPost(url, com.galnovex.yht.sdk.SDKUtils.gson.toJson(data));
		return result;
	}

	public static String getUserIdentityByIds(List<String> userIdentityIds, String accessToken) {
		Map<String, Object> data = new HashMap<String, Object>();
		List<Long> ids = new ArrayList<Long>();
		// Every id is parsed to Long before anything is sent, so one non-numeric entry aborts the
		// whole call with NumberFormatException.
		for (String id : userIdentityIds) {
			ids.add(Long.valueOf(id));
		}
		data.put("ids", ids);
		data.put("accessToken", accessToken);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.identity.ids.url");
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		url = baseurl + url;
		String result = SignUtils.signAndPost(url, com.galnovex.yht.sdk.SDKUtils.gson.toJson(data));
		return result;
	}

	public static String queryUserIdentity(String accessToken, Map<String, Object> queryParams, int page, int pageSize) {
		Map<String, Object> data = new HashMap<String, Object>();
		// Filters, token and paging are all sent in the JSON body; page is posted under the name
		// pageNum.
		data.put("params", queryParams);
		data.put("accessToken", accessToken);
		data.put("pageNum", page);
		data.put("pageSize", pageSize);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.identity.search.url");
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		url = baseurl + url;
		String result = SignUtils.signAndPost(url, com.galnovex.yht.sdk.SDKUtils.gson.toJson(data));
		return result;
	}

	public static String enableUserIdentity(String userIdentityId, String accessToken) {
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.identity.on.url");
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		url = baseurl + url;
		// The id fills the format pattern, and the token is appended as a query parameter without
		// encoding.
		url = String.format(url, Long.valueOf(userIdentityId))+"?accessToken="+accessToken;
		String result = SignUtils.signAndGet(url);
		return result;
	}

	public static String disableUserIdentity(String userIdentityId, String accessToken) {
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.identity.off.url");
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		url = baseurl + url;
		// Same steps as enableUserIdentity, using the off path key.
		url = String.format(url, Long.valueOf(userIdentityId))+"?accessToken="+accessToken;
		String result = SignUtils.signAndGet(url);
		return result;
	}

	/**
	 * 获取是否是测试空间
	 *
	 * @param tenantId
	 * @return
	 */
	public static String isTestTenant(String tenantId) {

		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.isTestTenant.url");

		// The id is appended directly after the configured path with no separator or check.
		url = baseurl + url + tenantId;
		String result = SignUtils.signAndGet(url);
		return result;
	}

}
