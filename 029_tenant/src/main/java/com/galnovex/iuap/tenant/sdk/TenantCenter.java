/*
 * Wraps the tenant center's remote HTTP API as static calls that each return the service's
 * response body as a string. Each request URL joins the configured base URL property with an
 * endpoint path property. To that the method adds an ID, a code or a query string. Most methods
 * then hand the URL to SignUtils for signing and sending; the batch save instead signs a JSON body
 * with SignMake and sends the signature in a sign header. Some methods check their input first and
 * return a serialized JsonResponse failure without calling the service. The class keeps no state,
 * so calls can be made in any order.
 */
package com.galnovex.iuap.tenant.sdk;

import com.galnovex.iuap.tenant.entity.TenantInfo;
import com.galnovex.iuap.tenant.utils.TenantInfoUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;

import uap.web.utils.HttpTookit;
import uap.web.utils.JsonResponse;
import uap.web.utils.PropertyUtil;
import uap.web.utils.sign.SignEntity;
import uap.web.utils.sign.SignMake;
import uap.web.utils.sign.SignUtils;

public class TenantCenter {
	/**
	 * 
	 * @param tenantId
	 * @return String 结果
	 */
	public static String getTenantById(String tenantId) {
		// The ID is appended right after the configured path with no separator and no URL
		// encoding, so the path property has to end where the ID belongs. The code, resource-code
		// and logo lookups build their URLs the same way.
		String baseurl = PropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
		String url = PropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.gettenantbyid.url");
		url = baseurl + url + tenantId;
		String result = SignUtils.signAndGet(url);
		return result;
		
	}
	/**
	 * 
	 * @param tenantCode
	 * @return String 结果
	 */
	public static String getTenantByTenantCode(String tenantCode) {
		String baseurl = PropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
		String url = PropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.gettenantbycode.url");
		url = baseurl + url + tenantCode;
		String result = SignUtils.signAndGet(url);
		return result;
		
	}
	
	/**
	 * 根据资源编码查找租户
	 * @param resCode
	 * @return String 结果
	 */
	public static String findTenantByResCode(String resCode) {
		String baseurl = PropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
		String url = PropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.findtenant.url");
		url = baseurl + url + resCode;
		String result = SignUtils.signAndGet(url);
		return result;
	}
	/**
	 * 根据租户编码修改租户信息
	 * @param params 必须包含tenantCode
	 * @return String 结果，tenantCode为空时返回失败信息
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static String updateTenantByCode(Map<String,String> params) {
		String baseurl = PropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
		String url = PropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.updatetenantbycode.url");
		//判断是否有tenantCode
		if(params.get("tenantCode") == null){
			JsonResponse json = new JsonResponse();
			json.failed("租户编码不能为空");
			return JSONObject.fromObject(json).toString();
		}else{
			url = baseurl + url + params.get("tenantCode");
		}
		// The tenant code travels twice: once as the last part of the URL and again inside the
		// posted parameter map.
		String result = SignUtils.signAndPost(url,params);
		return result;
	}
	/**
	 * 
	 * @param params 租户信息
	 * @return String 结果
	 */
	
	public static String addTenant(Map<String,String> params) {
		String baseurl = PropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
		String url = PropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.addtenant.url");
		url = baseurl + url;
		String result = SignUtils.signAndPost(url,params);
		return result;
	}
	
	/**
	 * 添加管理员
	 */
	public static String addAdmin(Map<String,String> params) {
		String baseurl = PropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
		String url = PropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.addadmin.url");
		url = baseurl + url;
		String result = SignUtils.signAndPost(url,params);
		return result;
	}



	
	/**
	 * 
	 * @param tenantInfoList 租户信息列表
	 * @return String 结果
	 */
	public static String batchSaveTenantInfo(List<TenantInfo> tenantInfoList) {
		// Validation does not stop the request: the list is posted even when errors are found. The
		// message returned later is this validation text followed by the service's own msg field.
		String errorMsg = TenantInfoUtils.validateTenantInfo(tenantInfoList);
		String baseurl = PropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
		String url = PropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.batchAdd.url");
		url = baseurl + url;
		// The list is serialized to JSON once for signing and again for the request body, so the
		// signature is computed over the same text that is posted.
		SignEntity signEntity = SignMake.signEntity(url, JSONArray.fromObject(tenantInfoList).toString());
		Map<String,String> headers = new LinkedHashMap<String,String>();
		headers.put("sign", signEntity.getSign());
		String result = HttpTookit.doPostWithJson(signEntity.getSignURL(),JSONArray.fromObject(tenantInfoList).toString(),headers);
		// The service reply is parsed as a JSON object. optString yields an empty string when msg
		// is absent, and in that case the validation text becomes the whole message.
		JSONObject json = JSONObject.fromObject(result);
		errorMsg += json.optString("msg");
		json.put("msg", errorMsg);
		return json.toString();
	}
	/**
	 * 获取激活邮件
	 * @param userCode 账号
	 * @param service 跳转链接
	 * @return String 结果
	 */
	public static String getActivationEmail(String userCode,String service){
		JsonResponse json = new JsonResponse();
		// Blank means null, empty or whitespace only. Each check returns a failure JSON before any
		// property lookup or request is made.
		if(StringUtils.isBlank(userCode)){
			json.failed("账号不能为空");
			return JSONObject.fromObject(json).toString();
		}
		if(StringUtils.isBlank(service)){
			json.failed("跳转链接不能为空");
			return JSONObject.fromObject(json).toString();
		}
		String baseurl = PropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
		String url = PropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.getactivationemail.url");
		url = baseurl + url;
		// The query is built before signing, so the signature covers userCode as given and the
		// encoded service.
		try {
			url = url + "?userCode=" + userCode + "&service=" + URLEncoder.encode(service, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		String result = SignUtils.signAndGet(url);
		return result;
	}
	/**
	 * 获取租户的状态
	 * 参数：tenantCodes 租户code，可传数组，支持批量操作
	 */
	public static String getTenantStatus(String[] tenantCodes){
		JsonResponse json = new JsonResponse();
		if(tenantCodes.length < 1){
			json.failed("数组为空");
			return JSONObject.fromObject(json).toString();
		}
		String baseurl = PropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
		String url = PropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.gettenantstatus.url");
		url = baseurl + url;
		StringBuffer codeString = new StringBuffer();
		// For codes {"a","b"} the loop builds "tenantCodes=a&tenantCodes=b&", and the trailing
		// ampersand is removed below, which leaves one repeated tenantCodes key per code. The
		// codes are added unencoded.
		for(String code : tenantCodes){
			codeString.append("tenantCodes=");
			codeString.append(code);
			codeString.append("&");
		}
		if(StringUtils.isNotBlank(codeString.toString())){
			codeString.deleteCharAt(codeString.length() - 1);
		}
		url = url + "?" + codeString.toString();
		String result = SignUtils.signAndGet(url);
		return result;
	}
	
	/***
	 * 根据租户Id得到租户logo
	 * 
	 * @param tenantId
	 */
	public static String getLogoByTenantId(String tenantId) {
		// Unlike the other lookups, a null ID returns null rather than a JSON failure, so callers
		// have to handle a null result.
		if(tenantId == null){
			return null;
		}
		String baseurl = PropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
		String url = PropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.getlogo.url");
		url = baseurl + url + tenantId;
		String result = SignUtils.signAndGet(url);
		return result;
	}

}
