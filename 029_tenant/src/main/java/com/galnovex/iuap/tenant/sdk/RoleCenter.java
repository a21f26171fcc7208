/*
 * Static client for role maintenance on the authorisation service: paged and full role queries,
 * creating, updating, deleting and finding roles, and lookups by lists of ids or codes.
 * Configuration comes from PropertyUtil, and signing and HTTP come from the uap.web.utils classes,
 * unlike the property, signing and HTTP classes imported by RoleAppCenter and InitCenter. GETs and
 * the DELETE sign the built URL and encode it before sending; POSTs sign and send the parameter
 * map. Each request carries the signature in a sign header.
 */
package com.galnovex.iuap.tenant.sdk;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import uap.web.utils.HttpTookit;
import uap.web.utils.PropertyUtil;
import uap.web.utils.RestAPIUtils;
import uap.web.utils.sign.SignEntity;
import uap.web.utils.sign.SignMake;

/**
 * 角色维护相关
 *
 */
public class RoleCenter {
	/**
	 * 租户下应用角色分页数据
	 * @param systemCode
	 * @param tenantId
	 * @param ps
	 * @param pn
	 * @param sortType
	 * @return
	 */
	public static String pageRoles(String systemCode, String tenantId,String ps,String pn,String sortType){
		String baseurl = PropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = PropertyUtil.getInnerPropertyByKey("tenant.tenantauth.role.page");
		url = baseurl + url +"/"+systemCode + "/" + tenantId;
		// The fixed page=page parameter opens the query string, so each optional parameter below
		// can start with &.
		url=url+"?"+"page=page";
		// Blank ps, pn or sortType are left out; for ps "10", pn "2" and no sortType, the query
		// becomes ?page=page&ps=10&pn=2.
		if(StringUtils.isNotBlank(ps)){
			url = url+"&ps="+ps;
		}
		if(StringUtils.isNotBlank(pn)){
			url = url+"&pn="+pn;
		}
		if(StringUtils.isNotBlank(sortType)){
			url = url+"&sortType="+sortType;
		}
		//添加签名和时间戳
		SignEntity signEntity = SignMake.signEntity(url, null, SignMake.SIGNGET);
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("sign", signEntity.getSign());
		// Encoding is applied to the URL that SignMake returns, after signing, so the signature is
		// computed over the unencoded URL.
		String result = HttpTookit.doGet(RestAPIUtils.encode(signEntity.getSignURL(), "utf-8"), null, headers);
		return result;
		
	}
	/**
	 * 查询相关角色
	 * 
	 * @param systemCode
	 * @param tenantId
	 * @return
	 */

	public static String queryRoles(String systemCode, String tenantId) {
		String baseurl = PropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = PropertyUtil.getInnerPropertyByKey("tenant.tenantauth.role.queryRoles");
		url = baseurl + url + "/" + systemCode + "/" + tenantId;
		//添加签名和时间戳
		SignEntity signEntity = SignMake.signEntity(url, null, SignMake.SIGNGET);
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("sign", signEntity.getSign());
		String result = HttpTookit.doGet(RestAPIUtils.encode(signEntity.getSignURL(), "utf-8"), null, headers);
		return result;

	}
	
	/**
	 * 新增角色
	 * 
	 * @param params
	 * @return
	 */
	public static String addRole(Map<String, String> params) {
		String baseurl = PropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		// addRole, deleRole and findRole share the role.role path: add POSTs to it, while delete
		// and find append the role id and use DELETE or GET.
		String url = PropertyUtil.getInnerPropertyByKey("tenant.tenantauth.role.role");
		url = baseurl + url  ;
		//添加签名和时间戳
		SignEntity signEntity = SignMake.signEntity(url, params, SignMake.SIGNPOST);
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("sign", signEntity.getSign());
		// The POST URL is sent without RestAPIUtils.encode, unlike the GET and DELETE calls in
		// this class.
		String result = HttpTookit.doPost(signEntity.getSignURL(), params, headers);

		return result;
	}
	/**
	 * 更新角色
	 * @param params
	 * @return
	 */
	public static String updateRole(Map<String, String> params){
		String baseurl = PropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		// Update has its own configured path instead of the role.role path that add uses.
		String url = PropertyUtil.getInnerPropertyByKey("tenant.tenantauth.role.update");
		url = baseurl + url;
		//添加签名和时间戳
		SignEntity signEntity = SignMake.signEntity(url, params, SignMake.SIGNPOST);
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("sign", signEntity.getSign());
		String result = HttpTookit.doPost(signEntity.getSignURL(), params, headers);
		
		return result;
		
	}
	
	/**
	 * 删除角色
	 * @param roleId
	 * @return
	 */
	public static String deleRole(String roleId){
		String baseurl = PropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = PropertyUtil.getInnerPropertyByKey("tenant.tenantauth.role.role");
		url = baseurl + url+"/"+roleId;
		//添加签名和时间戳
		SignEntity signEntity = SignMake.signEntity(url, null, SignMake.SIGNDELETE);
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("sign", signEntity.getSign());
		String result = HttpTookit.doDelete(RestAPIUtils.encode(signEntity.getSignURL(), "utf-8"), null, headers);
		
		return result;
	}
	
	/**
	 * 根据角色ID获取名称
	 * @param roleId
	 * @return
	 */
	public static String findRole(String roleId){
		String baseurl = PropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = PropertyUtil.getInnerPropertyByKey("tenant.tenantauth.role.role");
		url = baseurl + url+"/"+roleId;
		//添加签名和时间戳
		SignEntity signEntity = SignMake.signEntity(url, null, SignMake.SIGNGET);
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("sign", signEntity.getSign());
		String result = HttpTookit.doGet(RestAPIUtils.encode(signEntity.getSignURL(), "utf-8"), null, headers);
		
		return result;
	}   
	
	/**
	 * 根据角色IDs获取名称
	 * @param json
	 * @return
	 */
	public static String findRoleIds(String json){
		String baseurl = PropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String role = PropertyUtil.getInnerPropertyByKey("tenant.tenantauth.role.role");
		String url = PropertyUtil.getInnerPropertyByKey("tenant.tenantauth.role.roleIds");
		// The full path is role.role followed directly by role.roleIds with no separator added, so
		// any slash must come from the configured values.
		url = baseurl+role+url;
		Map<String, String> params = new HashMap<String, String>();
		// The caller's JSON text is sent whole as the roleIds form field.
		params.put("roleIds", json);
		
		
		//添加签名和时间戳
		SignEntity signEntity = SignMake.signEntity(url, params, SignMake.SIGNPOST);
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("sign", signEntity.getSign());
		String result = HttpTookit.doPost(signEntity.getSignURL(), params, headers);
		
		return result;
	}   
	
	/**
	 * 根据角色编码获取角色对象列表
	 * @param json
	 * @return
	 */
	public static String getRolesByCodes(String json){
		String baseurl = PropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String role = PropertyUtil.getInnerPropertyByKey("tenant.tenantauth.role.role");
		String url = PropertyUtil.getInnerPropertyByKey("tenant.tenantauth.role.getRolesByCodes");
		// Built the same way as findRoleIds: getRolesByCodes is appended to the role path, and the
		// codes JSON is sent as roleCodes.
		url = baseurl+role+url;
		Map<String, String> params = new HashMap<String, String>();
		params.put("roleCodes", json);
		//添加签名和时间戳
		SignEntity signEntity = SignMake.signEntity(url, params, SignMake.SIGNPOST);
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("sign", signEntity.getSign());
		String result = HttpTookit.doPost(signEntity.getSignURL(), params, headers);
		return result;
	}
	
	
}
