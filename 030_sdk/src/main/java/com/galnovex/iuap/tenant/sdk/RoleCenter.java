package com.galnovex.iuap.tenant.sdk;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import uap.web.utils.CasClientPropertyUtil;
import uap.web.utils.sign.SignUtils;

/**
 * @Title: RoleCenter.java
 * @Package com.galnovex.iuap.tenant.sdk
 * @Description: 角色中心
 */
public class RoleCenter {
	/**
	 * @Title: pageRoles 
	 * @Description: 检索角色
	 * @param systemCode
	 * @param tenantId
	 * @param ps:字符串形式的分页尺寸
	 * @param pn:字符串型的页码，首页为0
	 * @param sortType:排序参数,属性:asc,order:desc属性
	 * @return
	 * @throws
	 */
	public static String pageRoles(String systemCode, String tenantId, String ps, String pn,
			String sortType) {
		return pageExcludeByRoleCodes(systemCode, tenantId, null, ps, pn, sortType);
	}

	/**
	 * @Title: pageExcludeByRoleCodes 
	 * @Description: 检索不用指定角色的角色中心
	 * @param systemCode
	 * @param tenantId
	 * @param excludeRoleCodes 查询时需要排除的角色
	 * @param ps:字符串形式的分页尺寸
	 * @param pn:字符串型的页码，首页为0
	 * @param sortType:排序参数,属性:asc,order:desc属性
	 * @return
	 * @throws
	 */
	public static String pageExcludeByRoleCodes(String systemCode, String tenantId,
			String[] excludeRoleCodes, String ps, String pn, String sortType) {
		// 获取URL
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantauth.role.page");
		url = baseurl + url + "/" + systemCode + "/" + tenantId;
		// 参数化
		if (excludeRoleCodes != null && excludeRoleCodes.length > 0) {
			StringBuffer st = new StringBuffer();
			for (int i = 0; i < excludeRoleCodes.length; i++) {
				st.append(excludeRoleCodes[i]);
				if(i != excludeRoleCodes.length - 1){
					st.append(",");
				}
			}
			url = url + "/" + st.toString();
		}
		url += "?page=page";
		if (StringUtils.isNotBlank(ps)) {
			url += "&ps=" + ps;
		}
		if (StringUtils.isNotBlank(pn)) {
			url += "&pn=" + pn;
		}
		if (StringUtils.isNotBlank(sortType)) {
			url += "&sortType=" + sortType;
		}
		String result = SignUtils.signAndGet(url);
		return result;
	}

	/**
	 * @Title: queryRoles 
	 * @Description: 检索角色，不带分页信息
	 * @param systemCode
	 * @param tenantId
	 * @return
	 * @throws
	 */
	public static String queryRoles(String systemCode, String tenantId) {
		// 获取URL
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantauth.role.queryRoles");
		url = baseurl + url + "/" + systemCode + "/" + tenantId;
		String result = SignUtils.signAndGet(url);
		return result;
	}

	/**
	 * @Title: addRole 
	 * @Description: 新增角色
	 * @param params Map{ id,code,type,roleCode,rolename,systemCode,tenantId}
	 * 类型（1：普通角色，2：租户管理应用角色，3：租户管理应用管理员角色 4：普通租户管理员）
	 * 		id: 角色ID，不传
	 *      code：角色编码，必传
	 *      type：类型(1：普通角色，2：租户管理应用角色，3：租户管理应用管理员角色 4：普通租户管理员)，必传
	 *      name：角色名称，必传
	 *      tenantId：租户ID，必传
	 *      system_code：应用编码，必传
	 * 返回例子： {"code":1,"data":{"code":"直接分配专属角色_gj","create_time":1440565699000,"description":"
	 * 企业管理员为自己，或者企业成员授予专属角色，专属角色只针对该企业有效",
	 * "id":"1508031534000000120","isImported":false,"name":"分配专属角色","type":4},"msg":"","traceId":""}
	 * @throws
	 */
	public static String addRole(Map<String, String> params) {
		// 获取URL
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantauth.role.role");
		url = baseurl + url;
		String result = SignUtils.signAndPost(url, params);
		return result;
	}

	/**
	 * @Title: updateRole 
	 * @Description: 修改角色
	 * @param params Map{ id,code,type,roleCode,rolename,tenantId}
	 * 类型（1：普通角色，2：租户管理应用角色，3：租户管理应用管理员角色 4：普通租户管理员）
	 *      id:角色ID，必传
	 *      code：角色编码，不传
	 *      type：类型(1：普通角色，2：租户管理应用角色，3：租户管理应用管理员角色 4：普通租户管理员)，必传
	 *      name：角色名称，必传
	 *      tenantId：租户ID，必传
	 * @return
	 * @throws
	 */
	public static String updateRole(Map<String, String> params) {
		// 获取URL
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantauth.role.update");
		url = baseurl + url;
		String result = SignUtils.signAndPost(url, params);
		return result;
	}

	/**
	 * @Title: deleRole 
	 * @Description: 删除角色
	 * @param roleId 要删除的角色的ID
	 * @return
	 * @throws
	 */
	public static String deleRole(String roleId) {
		// 获取URL
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantauth.role.role");
		url = baseurl + url + "/" + roleId;
		String result = SignUtils.signAndDelete(url, null);
		return result;
	}

	/**
	 * @Title: findRole 
	 * @Description: 查找角色
	 * @param roleId
	 * @return
	 * @throws
	 */
	public static String findRole(String roleId) {
		// 获取URL
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantauth.role.role");
		url = baseurl + url + "/" + roleId;
		String result = SignUtils.signAndGet(url);
		return result;
	}

	/**
	 * @Title: findRoleIds 
	 * @Description: 查找角色
	 * @param json 角色ID，多个 用,隔开
	 * @return
	 * @throws
	 */
	public static String findRoleIds(String json) {
		// 获取URL
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String role = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantauth.role.role");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantauth.role.roleIds");
		url =  baseurl + role + url;
		// 参数化
		Map<String, String> params = new HashMap<String, String>();
		params.put("roleIds", json);
		String result = SignUtils.signAndPost(url, params);
		return result;
	}

	/**
	 * @Title: getRolesByCodes 
	 * @Description: 查找角色
	 * @param json 角色编码，多个 用,隔开
	 * @return
	 * @throws
	 */
	public static String getRolesByCodes(String json) {
		// 获取URL
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
		String role = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantauth.role.role");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantauth.role.getRolesByCodes");
		url =  baseurl + role + url;
		// 参数化
		Map<String, String> params = new HashMap<String, String>();
		params.put("roleCodes", json);
		String result = SignUtils.signAndPost(url, params);
		return result;
	}
}
