/*
 * Static client for the authorisation service's role–application links: it queries apps for a
 * role, adds or deletes apps, assigns or removes apps on roles, and lists the roles tied to an
 * app. Reads build a path URL and issue a signed GET. Writes sign the parameter map and POST it as
 * form fields. In each request the signature goes in a sign header, and the request goes to the
 * URL that SignMake returns rather than the one built here.
 */
package com.galnovex.iuap.tenant.sdk;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;

import com.galnovex.iuap.utils.HttpTookit;
import com.galnovex.iuap.tenant.utils.JsonResponse;
import uap.web.utils.CasClientPropertyUtil;
import com.galnovex.uap.msg.utils.RestAPIUtils;
import com.galnovex.uap.msg.sign.SignEntity;
import com.galnovex.iuap.tenant.tenantsign.SignMake;

public class RoleAppCenter {
	/**
	 * 获取菜单
	 * 
	 * @param roleId
	 * @param typeId
	 * @return
	 */
	public static String getApp(String roleId, String typeId) {
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantauth.roleapp.query");
		// For roleId "r1" and typeId "1" the path ends in "/r1/1".
		url = baseurl + url + "/" + roleId + "/" + typeId;
		//添加签名和时间戳
		SignEntity signEntity = SignMake.signEntity(url, null, SignMake.SIGNGET);
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("sign", signEntity.getSign());
		String result = HttpTookit.doGet(RestAPIUtils.encode(signEntity.getSignURL(), "utf-8"), null, headers);
		return result;
	}
	
	/**
	 * 获取应用下菜单
	 * @param roleId
	 * @param typeId
	 * @return
	 */
	public static String getAppCode(String roleId,String typeId){
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantauth.roleapp.query");
		// This is the same endpoint as getApp with IS_CODE=1 added to the query, and that flag is
		// part of the URL that gets signed.
		url=baseurl+url+"/"+roleId+"/"+typeId+"?IS_CODE=1"; 
		//添加签名和时间戳
		SignEntity signEntity = SignMake.signEntity(url, null, SignMake.SIGNGET);
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("sign", signEntity.getSign());
		String result = HttpTookit.doGet(RestAPIUtils.encode(signEntity.getSignURL(), "utf-8"), null, headers);
		return result;
	}
	
	
	/**
	 * 增加菜单
	 * @param params
	 * @return
	 */
	public static String addApp(Map<String, String> params) {
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantauth.roleapp.add");
		url = baseurl + url  ;
		//添加签名和时间戳
		SignEntity signEntity = SignMake.signEntity(url, params, SignMake.SIGNPOST);
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("sign", signEntity.getSign());
		// Unlike the GET calls, the POST URL is not passed through RestAPIUtils.encode.
		String result = HttpTookit.doPost(signEntity.getSignURL(), params, headers);

		return result;
	}
	/**
	 * 删除应用
	 * @param ids
	 * @return
	 */
	public static String deleApp(String ids) {
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantauth.roleapp.deleApp");
		// Unlike the other methods here, this one joins the base URL and the configured path with
		// a slash between them.
		url = baseurl + "/" + url;
		Map<String, String> params = new HashMap<String, String>();
		// ids is sent unchanged as the single deleApps form field.
		params.put("deleApps", ids);
		//添加签名和时间戳
		SignEntity signEntity = SignMake.signEntity(url, params, SignMake.SIGNPOST);
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("sign", signEntity.getSign());
		String result = HttpTookit.doPost(signEntity.getSignURL(), params, headers);
		return result;
	}
	
	
	
	/**
	 * 角色分配应用
	 * @param json
	 * @return
	 */
	public static String roleApp(String json){
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantauth.roleapp.roleAddApp");
		url = baseurl + url;
		Map<String, String> params = new HashMap<String, String>();
		// The caller's JSON text goes out as the roleApp form field, not as a raw request body.
		params.put("roleApp", json);
		//添加签名和时间戳
		SignEntity signEntity = SignMake.signEntity(url, params, SignMake.SIGNPOST);
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("sign", signEntity.getSign());
		String result = HttpTookit.doPost(signEntity.getSignURL(), params, headers);
		return result;
	}
	/**
	 * 删除角色分配的应用
	 * @param json
	 * @return
	 */
	public static String deleRoleApp(String json){
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantauth.roleapp.deleRole");
		url = baseurl + url;
		Map<String, String> params = new HashMap<String, String>();
		// This uses the same roleApp field name as roleApp; only the configured path differs.
		params.put("roleApp", json);
		//添加签名和时间戳
		SignEntity signEntity = SignMake.signEntity(url, params, SignMake.SIGNPOST);
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("sign", signEntity.getSign());
		String result = HttpTookit.doPost(signEntity.getSignURL(), params, headers);
		return result;
	}
	
	/**
	 * 获取该应用下关联的角色列表
	 * @param tenantId
	 * @param appid
	 * @return
	 */
	public static String getRoleByAppid(String tenantId,String appid){
		// A blank appid returns a failed JsonResponse serialised as a JSON string, and no request
		// is made; tenantId is not checked.
		if(StringUtils.isBlank(appid)){
			JsonResponse json = new JsonResponse();
			json.failed("应用ID不能为空");
			return JSONObject.fromObject(json).toString();
		}
			String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
			String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantauth.roleapp.queryrolebyappid");
			url = baseurl + url + "/" + tenantId + "/"+appid;
			//添加签名和时间戳
			SignEntity signEntity = SignMake.signEntity(url, null, SignMake.SIGNGET);
			Map<String, String> headers = new LinkedHashMap<String, String>();
			headers.put("sign", signEntity.getSign());
			String result = HttpTookit.doGet(RestAPIUtils.encode(signEntity.getSignURL(), "utf-8"), null, headers);
			return result;
		
		
	}
	
	   /**
	    * Runs getAppCode against a fixed role id with type "1" and discards the result; it needs
	    * the same properties and signing setup as a normal call.
	    */
	   public static void main(String[] args) throws Exception {
	        getAppCode("5518ba42-491b-4dad-a75b-66afcb6dc439", "1");
	    }
}
