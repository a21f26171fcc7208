/*
 * Builds and sends signed HTTP requests to the tenant-auth service for data permissions, returning
 * each raw response string unchanged. Every method reads the base URL and a per-operation path
 * from configuration on each call, joins them, then adds query parameters or a JSON body. Queries
 * go through SignUtils.signAndGet, and deletes and saves through signAndPost. No state is kept
 * between calls.
 */
package com.galnovex.iuap.tenant.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.sf.json.JSONArray;

import org.apache.commons.lang.StringUtils;

import uap.web.utils.CasClientPropertyUtil;
import uap.web.utils.sign.SignUtils;

/**
 * @Title: DataPermissionCenter.java
 * @Package com.galnovex.iuap.tenant.sdk
 * @Description:
 */
public class DataPermissionCenter {

	/**
	 * 
	 * @Title: pageDataPermissions
	 * @Description: 页面根据系统租户角色分页查询数据权限
	 * @param tenantId
	 * @param sysId
	 * @param roleId
	 * @param resourcetypecode
	 * @throws
	 */
	public static String pageDataPermissions(String sysId, String tenantId,
			String roleId, String resourcetypecode, String pageSize,
			String pageNumber) {
		// 获取URL
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		// The inner path is appended straight after the base URL, so any separating slash must
		// already sit in one of the two configured values.
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.tenantauth.datapermission.page");
		url = baseurl + url;
		// 参数化
		url += "?tenantId=" + tenantId;
		// Each optional filter is added only when isNotBlank holds, so null, empty or
		// whitespace-only values are left out of the query.
		if (StringUtils.isNotBlank(sysId)) {
			url += "&sysId=" + sysId;
		}
		if (StringUtils.isNotBlank(roleId)) {
			url += "&roleId=" + roleId;
		}
		if (StringUtils.isNotBlank(resourcetypecode)) {
			url += "&resourcetypecode=" + resourcetypecode;
		}
		if (StringUtils.isNotBlank(pageSize)) {
			// Paging values are sent under the server's names size and number. For example,
			// tenantId t1, blank sysId, roleId r1 and pageSize 10 give
			// ...?tenantId=t1&roleId=r1&size=10.
			url += "&size=" + pageSize;
		}
		if (StringUtils.isNotBlank(pageNumber)) {
			url += "&number=" + pageNumber;
		}
		// Values other than the keyword are concatenated without URL encoding, so callers must
		// pass URL-safe text.
		String result = SignUtils.signAndGet(url);
		return result;
	}

	/**
	 * 
	 * @Title: deleDataPermission
	 * @Description: 根据ID删除数据权限
	 * @param ids
	 * @throws
	 */
	public static String deleDataPermission(String[] ids) {
		// 获取URL
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.tenantauth.datapermission.delete");
		url = baseurl + url;
		// 参数化
		JSONArray json = JSONArray.fromObject(ids);
		String result = SignUtils.signAndPost(url, json.toString());
		return result;
	}

	/**
	 * 
	 * @Title: saveByEntity
	 * @Description: 保存数据权限
	 * @param dataPermissionJson
	 * @throws
	 */
	public static String saveByEntity(String dataPermissionJson) {
		// 获取URL
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.tenantauth.datapermission.saveByEntity");
		url = baseurl + url;
		// The caller's JSON text is posted exactly as given; nothing is parsed or checked here.
		String result = SignUtils.signAndPost(url, dataPermissionJson);
		return result;
	}

	/**
	 * 
	 * @Title: findAllResourceObject
	 * @Description: 查询系统数据权限定义列表
	 * @param sysId
	 * @param tenantId
	 * @param searchBlurValue
	 * @throws
	 */
	public static String findAllResourceObject(String sysId, String tenantId,
			String searchBlurValue, String pageSize, String pageNumber) {
		// 获取URL
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.tenantauth.datapermission.findAllResourceObject");
		url = baseurl + url;
		// 参数化
		url += "?tenantId=" + tenantId;
		if (StringUtils.isNotBlank(sysId)) {
			url += "&sysId=" + sysId;
		}
		if (StringUtils.isNotBlank(searchBlurValue)) {
			// Only the free-text keyword goes through encodeParam, because user search text may
			// hold spaces or reserved characters such as & that would split the query.
			url += "&keyword=" + encodeParam(searchBlurValue);
		}
		if (StringUtils.isNotBlank(pageSize)) {
			url += "&size=" + pageSize;
		}
		if (StringUtils.isNotBlank(pageNumber)) {
			url += "&number=" + pageNumber;
		}
		String result = SignUtils.signAndGet(url);
		return result;
	}

	/**
	 * 
	 * @Title: findAllProfileRegByRoleId
	 * @Description: 查询数据权限
	 * @param sysId
	 * @param tenantId
	 * @param roleId
	 * @param searchBlurValue
	 * @throws
	 */
	public static String findAllProfileRegByRoleId(String sysId,
			String tenantId, String roleId, String searchBlurValue,
			String pageSize, String pageNumber) {
		// 获取URL
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.tenantauth.datapermission.findAllProfileRegByRoleId");
		url = baseurl + url;
		// 参数化
		url += "?tenantId=" + tenantId;
		if (StringUtils.isNotBlank(sysId)) {
			url += "&sysId=" + sysId;
		}
		if (StringUtils.isNotBlank(roleId)) {
			url += "&roleId=" + roleId;
		}
		if (StringUtils.isNotBlank(searchBlurValue)) {
			// The keyword is encoded here for the same reason as in findAllResourceObject; the ids
			// and paging values stay raw.
			url += "&keyword=" + encodeParam(searchBlurValue);
		}
		if (StringUtils.isNotBlank(pageSize)) {
			url += "&size=" + pageSize;
		}
		if (StringUtils.isNotBlank(pageNumber)) {
			url += "&number=" + pageNumber;
		}
		String result = SignUtils.signAndGet(url);
		return result;
	}

	/**
	 * Form-encodes one query value as UTF-8, turning spaces into + and reserved characters into
	 * %XX, so a b&c becomes a+b%26c. The platform always supports UTF-8, so the checked exception
	 * cannot occur in practice. It is wrapped unchecked so callers need no throws clause.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

}
