/*
 * Builds and sends signed HTTP requests to a remote user-center service for user lookup, search,
 * creation, deletion, tenant membership, password handling and verification codes, and returns
 * each reply body to the caller as a string. Every request URL is the base URL property followed
 * by a per-operation path property, with ids appended as path segments or query parameters.
 * SignUtils carries out the signed GET, POST (form map, JSON text or file) and DELETE calls. Input
 * checks that fail return a JsonResponse failure serialized to JSON text instead of making a
 * request, so callers always get back one JSON string. Methods that carry passwords first call
 * generatePubkey for an RSA key and encrypt with RSAUtils; no state is kept between calls.
 */
package com.galnovex.iuap.tenant.sdk;

import com.galnovex.iuap.security.utils.RSAUtils;
import com.galnovex.iuap.tenant.entity.UserSource;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

import uap.web.utils.CasClientPropertyUtil;
import com.galnovex.iuap.tenant.utils.JsonResponse;
import uap.web.utils.sign.SignUtils;

/**
 * UserCenter相关函数
 *
 */
public class UserCenter {

	/**
	 * 分页获取用户列表
	 *
	 * @param tenantId 必填 租户ID
	 * @param ps 选填 每页显示参数个数
	 * @param pn 选填 页码
	 * @param sortType 选填 排序 rand(随机),asc(升序),desc(降序),lasttime(最后登录时间)
	 * @return 用户列表JSON
	 */
	public static String getUserList(String tenantId, String ps, String pn,
			String sortType) {

		// The host part comes from getPropertyByKey and the operation path from
		// getInnerPropertyByKey; they are joined by plain concatenation with no separator added,
		// so the two property values must fit together as written.
		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.userlist.url");
		url = baseurl + url;

 		// tenantId always opens the query string with '?', which lets each optional parameter
 		// below be appended with '&'.
 		url += "?tenantId=" + tenantId;
		// Each optional parameter is added only when non-blank; for example ps="20", pn="" and
		// sortType="asc" give "?tenantId=t1&ps=20&sortType=asc". These values are appended as
		// given, without URL encoding.
		if (StringUtils.isNotBlank(ps)) {
			url += "&" + "ps=" + ps;
		}
		if (StringUtils.isNotBlank(pn)) {
			url += "&" + "pn=" + pn;
		}
		if (StringUtils.isNotBlank(sortType)) {
			url += "&" + "sortType=" + sortType;
		}

		// signAndGet signs and issues the GET; the reply body is returned as is, with no parsing
		// or status check here.
		String result = SignUtils.signAndGet(url);

		return result;
	}

	/**
	 * 获得用户信息
	 *
	 * @param userId 必填 userId
	 * @return 用户信息JSON
	 */
	public static String getUserById(String userId) {

		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.getuser.url");
		// userId is appended straight after the configured path, so that path must end where the
		// id segment belongs; for example a path ending in "/user/" plus "42" gives ".../user/42".
		url = baseurl + url + userId;

		String result = SignUtils.signAndGet(url);

		return result;
	}

	/**
	 * 获得用户信息
	 *
	 * @param userId 必填 userId
	 * @param tenantId 选填 tenantId
	 * @return 用户信息JSON
	 */
	public static String getUserById(String tenantId, String userId) {

		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.getuser.url");
		url = baseurl + url + userId;
		// Unlike getUserList, the tenant is optional here: when it is blank no query string is
		// added and the request is the same as the one getUserById(userId) sends.
		if (StringUtils.isNotBlank(tenantId)) {
			url += "?" + "tenantId=" + tenantId;
		}

		String result = SignUtils.signAndGet(url);

		return result;
	}

	/**
	 * 判断手机号码是否存在
	 *
	 * @param tel 必填 电话号码
	 * @return JsonResponse 是否存在
	 */
	public static String isTelExist(String tel) {
		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.istelexist.url");
		// The phone number becomes the last path segment, unencoded; the reply is the server's
		// JsonResponse text.
		url = baseurl + url + tel;

		String result = SignUtils.signAndGet(url);

		return result;
	}

	/**
	 * 判断用户账号是否存在
	 *
	 * @param userCode 必填 用户账号
	 * @return JsonResponse 是否存在
	 */
	public static String isUserCodeExist(String userCode) {
		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.isusercodeexist.url");
		// Same pattern as isTelExist, with the account code as the last path segment.
		url = baseurl + url + userCode;

		String result = SignUtils.signAndGet(url);

		return result;
	}

	/**
	 * 根据用户名获取用户信息
	 *
	 * @param userName 必填 用户名
	 * @return 用户信息JSON
	 */
	public static String getUserByLoginName(String userName) {
		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.getuserbyloginname.url");
		// The login name is appended raw to the path, so characters such as '/' or '?' in it
		// become part of the URL structure.
		url = baseurl + url + userName;

		String result = SignUtils.signAndGet(url);

		return result;
	}

	/**
	 * 判断用户是否属于管理员，根据code
	 *
	 * @param userCode 必填 用户账号
	 * @return JsonResponse 是否是管理员
	 */
	public static String isAdmin(String userCode) {
		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.isadmin.url");
		// The user code is the last path segment; this variant sends no tenant, while the
		// two-argument overload can add one.
		url = baseurl + url + userCode;

		String result = SignUtils.signAndGet(url);

		return result;
	}

	/**
	 * 判断用户是否属于管理员，根据code
	 *
	 * @param tenantId 选填 租户ID
	 * @param userCode 必填 用户账号
	 * @return JsonResponse 是否是管理员
	 */
	public static String isAdmin(String tenantId, String userCode) {
		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.isadmin.url");
		url = baseurl + url + userCode;
		// A blank tenantId leaves the URL identical to the one-argument isAdmin; otherwise it is
		// added as the only query parameter.
		if (StringUtils.isNotBlank(tenantId)) {
			url += "?" + "tenantId=" + tenantId;
		}

		String result = SignUtils.signAndGet(url);

		return result;
	}

	/**
	 * 添加用户
	 *
	 * @param params 必填 tenantId,userCode,userName,userMobile,userEmail
	 *        选填screenName,userPassword(SHA)
	 * @return JsonResponse
	 */
	public static String addUser(Map<String, String> params) {
		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.adduser.url");
		url = baseurl + url;
		// 用户来源于本地新建
		params.put("sourceId",UserSource.LOCAL.getId());

		// sourceId is written into the caller's map before posting and replaces any value already
		// under that key, so the caller's map still holds it after the call.
		String result = SignUtils.signAndPost(url, params);
		return result;
	}

	/**
	 * 添加用户
	 *
	 * @param tenantId 必填 租户ID
	 * @param systemCode 必填 系统编码
	 * @param cuser 选填 创建人
	 * @param jsonStr 必填 userList JSONArray
	 * @return
	 */
	public static String addUsers(String tenantId, String systemCode,UserSource source,String cuser,
			String jsonStr) {
		// Validation runs before any configuration lookup or network call; a blank tenantId or
		// systemCode returns a failed JsonResponse serialized with JSONObject, in the same string
		// form as a server reply.
		JsonResponse json = new JsonResponse();
		if (StringUtils.isBlank(tenantId)) {
			json.failed("租户ID不能为空");
			return JSONObject.fromObject(json).toString();
		}
		if (StringUtils.isBlank(systemCode)) {
			json.failed("系统编码不能为空");
			return JSONObject.fromObject(json).toString();
		}

		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.addusers.url");
		url = baseurl + url;
		// jsonStr must parse as a JSON object; the caller's fields are kept, and tenantId,
		// systemCode, cuser and sourceId are then added, replacing any keys of the same name.
		JSONObject userjson = JSONObject.fromObject(jsonStr);
		userjson.put("tenantId", tenantId);
		userjson.put("systemCode", systemCode);
		userjson.put("cuser", cuser);
		// A null source falls back to LOCAL, the same value addUser(Map) always sends.
		if (source == null) {
			// 若为空，则用户来源为本地新建
			source = UserSource.LOCAL;
		}
		userjson.put("sourceId", source.getId());

		// The body goes out as JSON text through the String overload of signAndPost, not as form
		// parameters.
		String result = SignUtils.signAndPost(url, userjson.toString());
		return result;

	}

	/**
	 * 添加多条用户及绑定多条关系
	 * @param tenantId 租户ID
	 * @param systemCode 系统编码
	 * @param source 用户来源
	 * @param cuser 操作人ID
	 * @param jsonStr 必填 userList JSONArray
	 * @return
	 */
	public static String addUsersAndRelations(String tenantId, String systemCode, UserSource source, String cuser,String jsonStr) {


		// The validation and body building match addUsers; only the configured endpoint key
		// differs.
		JsonResponse json = new JsonResponse();
		if (StringUtils.isBlank(tenantId)) {
			json.failed("租户ID不能为空");
			return JSONObject.fromObject(json).toString();
		}
		if (StringUtils.isBlank(systemCode)) {
			json.failed("系统编码不能为空");
			return JSONObject.fromObject(json).toString();
		}

		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.addRelationUsers.url");
		url = baseurl + url;
		JSONObject userjson = JSONObject.fromObject(jsonStr);
		userjson.put("tenantId", tenantId);
		userjson.put("systemCode", systemCode);
		userjson.put("cuser", cuser);
		if (source == null) {
			// 若为空，则用户来源为本地新建
			source = UserSource.LOCAL;
		}
		userjson.put("sourceId", source.getId());

		String result = SignUtils.signAndPost(url, userjson.toString());
		return result;

	}

	/**
	 * 添加用户
	 * @param params
	 * @param source
	 * @return
	 */
	public static String addUser(Map<String, String> params, UserSource source) {
		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.adduser.url");
		url = baseurl + url;

		// A null source defaults to LOCAL; as in addUser(Map), sourceId is then put into the
		// caller's own map.
		if (source == null) {
			// 若为空，则用户来源为本地新建
			source = UserSource.LOCAL;
		}
		params.put("sourceId",source.getId());

		String result = SignUtils.signAndPost(url, params);
		return result;
	}

	/**
	 * 添加用户
	 *
	 * @return JsonResponse
	 */
	public static String addUser(String tenantId, String userCode,String userName,String userMobile,String userEmail) {
		// A new map is built so no caller object is changed; passing a null source lets
		// addUser(Map, UserSource) choose LOCAL.
		Map<String,String> params = new HashMap<String,String>();
		params.put("tenantId",tenantId);
		params.put("userCode",userCode);
		params.put("userName",userName);
		params.put("userMobile",userMobile);
		params.put("userEmail",userEmail);
		return addUser(params, null);
	}
	/**
	 * 删除用户
	 *
	 * @param userId 必填 userId
	 * @return JsonResponse
	 */
	public static String delUser(String userId) {
		// Passes a null systemId, which the two-argument version skips because isNotBlank(null) is
		// false.
		return delUser(userId, null);

	}

	/**
	 * 删除用户
	 * @param userId
	 * @param systemId 选填
	 * @return
	 */
	public static String delUser(String userId, String systemId) {
		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.deluser.url");
		url = baseurl + url + userId;
		// systemId is added as a query parameter only when non-blank; signAndDelete is called with
		// a null body.
		if (StringUtils.isNotBlank(systemId)) {
			url += "?" + "systemId=" + systemId;
		}

		String result = SignUtils.signAndDelete(url, null);
		return result;
	}

	/**
	 * 删除用户
	 *
	 * @param userId 必填 userId
	 * @return JsonResponse
	 */
	public static String delUser(String userId, String systemId,String tenantId) {
		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.deluser.url");
		url = baseurl + url + userId;
		// The first parameter present must open the query with '?' and a later one uses '&'. The
		// nested branches cover all four cases: systemId="s1", tenantId="t1" gives
		// "?systemId=s1&tenantId=t1", and a blank systemId with tenantId="t1" gives
		// "?tenantId=t1".
		if (StringUtils.isNotBlank(systemId)) {
			url += "?" + "systemId=" + systemId;
			if (StringUtils.isNotBlank(tenantId)) {
				url += "&" + "tenantId=" + tenantId;
			}
		} else {
			if (StringUtils.isNotBlank(tenantId)) {
				url += "?" + "tenantId=" + tenantId;
			}
		}

		String result = SignUtils.signAndDelete(url, null);
		return result;
	}

	/**
	 * 更新用户信息
	 *
	 * @param params 必填 userId 选填 userCode,userName,userMobile,userEmail,autograph
	 * @return JsonResponse
	 */
	public static String updateUser(Map<String, String> params) {
		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.updateuser.url");
		// userId forms the last path segment, so only a null userId is rejected here, before the
		// URL is built; no request is made in that case.
		if (params.get("userId") == null) {
			JsonResponse json = new JsonResponse();
			json.failed("用户ID不能为空");
			return JSONObject.fromObject(json).toString();
		}

		url = baseurl + url + params.get("userId");

		// The whole map, userId included, is posted as signed form parameters.
		String result = SignUtils.signAndPost(url, params);
		return result;
	}

	/**
	 * 更新用户信息
	 *
	 * @param params 必填 userId 选填 userCode,userName,userMobile,userEmail,autograph
	 * @return JsonResponse
	 */
	public static String updateUser(String tenantId,Map<String, String> params) {
		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.updateuser.url");
		if (params.get("userId") == null) {
			JsonResponse json = new JsonResponse();
			json.failed("用户ID不能为空");
			return JSONObject.fromObject(json).toString();
		}

		url = baseurl + url + params.get("userId");
		 // tenantId is put into the caller's map before posting, replacing any tenantId entry it
		 // already held.
		 params.put("tenantId", tenantId);

		String result = SignUtils.signAndPost(url, params);
		return result;
	}

	/**
	 * 按useCode搜索
	 *
	 * @param userCode 必填 userCode
	 * @param tenantId 选填 租户ID
	 * @param ps 选填 每页显示参数个数
	 * @param pn 选填 页码
	 * @param sortType 选填 排序 rand(随机),asc(升序),desc(降序),lasttime(最后登录时间)
	 * @return 用户信息JSON
	 */
	public static String searchUserByUserCode(String userCode, String tenantId,
			String ps, String pn, String sortType) {
		// Searching uses the same userlist endpoint and paging parameters as getUserList; only the
		// userCode filter is added.
		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.userlist.url");
		url = baseurl + url;

		url += "?tenantId=" + tenantId;
		if (StringUtils.isNotBlank(ps)) {
			url += "&" + "ps=" + ps;
		}
		if (StringUtils.isNotBlank(pn)) {
			url += "&" + "pn=" + pn;
		}
		if (StringUtils.isNotBlank(sortType)) {
			url += "&" + "sortType=" + sortType;
		}
		// Only the search term is URL-encoded as UTF-8; for example "a b&c" becomes "a+b%26c", so
		// a space or '&' cannot split the query. Every Java platform must support UTF-8, so the
		// checked exception is only rethrown unchecked.
		if (StringUtils.isNotBlank(userCode)) {
			try {
				url += "&" + "userCode=" + URLEncoder.encode(userCode, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}

		String result = SignUtils.signAndGet(url);
		return result;
	}

	/**
	 * 按useName搜索
	 *
	 * @param userName 必填 userName
	 * @param tenantId 选填 租户ID
	 * @param ps 选填 每页显示参数个数
	 * @param pn 选填 页码
	 * @param sortType 选填 排序 rand(随机),asc(升序),desc(降序),lasttime(最后登录时间)
	 * @return 用户信息JSON
	 */
	public static String searchUserByUserName(String userName, String tenantId,
			String ps, String pn, String sortType) {
		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.userlist.url");
		url = baseurl + url;

		url += "?tenantId=" + tenantId;
		if (StringUtils.isNotBlank(ps)) {
			url += "&" + "ps=" + ps;
		}
		if (StringUtils.isNotBlank(pn)) {
			url += "&" + "pn=" + pn;
		}
		if (StringUtils.isNotBlank(sortType)) {
			url += "&" + "sortType=" + sortType;
		}
		// The name filter is encoded the same way as the userCode filter in searchUserByUserCode.
		if (StringUtils.isNotBlank(userName)) {
			try {
				url += "&" + "userName=" + URLEncoder.encode(userName, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}

		String result = SignUtils.signAndGet(url);
		return result;
	}

	/**
	 * 用户校验
	 *
	 * @param userName 必填 userName
	 * @param shaEncodePsw 必填 SHA加密的密码
	 * @return JsonResponse
	 */
	public static String verifyUser(String userName, String shaEncodePsw) {

		// Passes a null systemId to the three-argument form, which then passes a null tenantId;
		// the four-argument method skips both nulls.
		return verifyUser(userName, shaEncodePsw, null);
	}

	/**
	 * 用户校验
	 *
	 * @param userName 必填 userName
	 * @param shaEncodePsw 必填 SHA加密的密码
	 * @param systemId 选填 systemId
	 * @return JsonResponse
	 */
	public static String verifyUser(String userName, String shaEncodePsw,
			String systemId) {

		return verifyUser(null, userName, shaEncodePsw, systemId);
	}

	/**
	 * 用户校验
	 *
	 * @param tenantId 选填 租户ID
	 * @param userName 必填 userName
	 * @param shaEncodePsw 必填 SHA加密的密码
	 * @param moduleId 选填 systemId
	 * @return JsonResponse
	 */
	public static String verifyUser(String tenantId, String userName,
			String shaEncodePsw, String moduleId) {
		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.verifyuser.url");
		url = baseurl + url;

		// generatePubkey issues its own signed GET for a fresh key on every call, so each
		// verification makes two requests, and a failure there stops the verification before it is
		// posted.
		RSAPublicKey pubkey = generatePubkey();

		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", userName);
		// Only the RSA-encrypted form of the SHA-hashed password is sent; userName goes as plain
		// text.
		params.put("userPassword", RSAUtils.encryptString(pubkey, shaEncodePsw));

		// The moduleId argument is sent under the parameter name "systemId".
		if (StringUtils.isNotBlank(moduleId)) {
			params.put("systemId", moduleId);
		}
		if (StringUtils.isNotBlank(tenantId)) {
			params.put("tenantId", tenantId);
		}

		String result = SignUtils.signAndPost(url, params);
		return result;
	}

	/**
	 * 用户校验
	 *
	 * @param tenantCode 选填 租户Code
	 * @param tenantId 选填 租户ID
	 * @param userName 必填 userName
	 * @param userPlainPassword 必填 用户的原始密码(非加密)
	 * @param moduleId 选填 systemId
	 * @return JsonResponse
	 */
	public static String verifyUser(String tenantCode, String tenantId,
			String userName, String userPlainPassword, String moduleId) {

		// The plain password is turned into an MD5 and a SHA digest by SDKUtils, and only those
		// digests are passed on; the plain text is never put into the request.
		String md5Password = SDKUtils.encodeUsingMD5(userPlainPassword);
		String shaPassword = SDKUtils.encodeUsingSHA(userPlainPassword);

		return verifyUserUsingEncodePwd(tenantCode, tenantId, userName,
				md5Password, shaPassword, moduleId);
	}

	/**
	 * 用户校验
	 *
	 * @param tenantCode 选填 租户Code
	 * @param tenantId 选填 租户ID
	 * @param userName 必填 userName
	 * @param md5Password 必填 MD5加密 密码
	 * @param shaPassword SHA加密 密码
	 * @param moduleId 选填 systemId
	 * @return JsonResponse
	 */
	public static String verifyUserUsingEncodePwd(String tenantCode,
			String tenantId, String userName, String md5Password,
			String shaPassword, String moduleId) {
		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.verifyuser.url");
		url = baseurl + url;

		RSAPublicKey pubkey = generatePubkey();

		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", userName);

		// Each digest is encrypted and sent only when non-blank, so a caller may supply either
		// one; both use the single key fetched above.
		if (StringUtils.isNotBlank(md5Password)) {
			params.put("md5Password",
					RSAUtils.encryptString(pubkey, md5Password));
		}

		if (StringUtils.isNotBlank(shaPassword)) {
			params.put("shaPassword",
					RSAUtils.encryptString(pubkey, shaPassword));
		}

		if (StringUtils.isNotBlank(moduleId)) {
			params.put("systemId", moduleId);
		}

		if (StringUtils.isNotBlank(tenantId)) {
			params.put("tenantId", tenantId);
		}

		// tenantCode is sent only by this path; the four-argument verifyUser never sets it.
		if (StringUtils.isNotBlank(tenantCode)) {
			params.put("tenantCode", tenantCode);
		}

		String result = SignUtils.signAndPost(url, params);
		return result;
	}
	/**
	 * 根据主键id数组获取用户信息数组
	 *
	 * @return JsonResponse
	 */
	public static String getUserByPks(String[] pks) {
		JsonResponse json = new JsonResponse();
		// An empty array returns a failed JsonResponse without a request; a null array throws
		// NullPointerException at this length check.
		if (pks.length < 1) {
			json.failed("数组为空");
			return JSONObject.fromObject(json).toString();
		}

		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.getuserbypks.url");
		url = baseurl + url;

		// Each id becomes a repeated "userIds=" parameter followed by '&', and the last '&' is
		// then removed: {"1","2"} gives "userIds=1&userIds=2&" and then "userIds=1&userIds=2".
		// Because the array is non-empty here, the buffer is never blank and the trim always runs.
		StringBuffer pkString = new StringBuffer();
		for (String pk : pks) {
			pkString.append("userIds=");
			pkString.append(pk);
			pkString.append("&");
		}
		if (StringUtils.isNotBlank(pkString.toString())) {
			pkString.deleteCharAt(pkString.length() - 1);
		}
		url += "?" + pkString.toString();

		String result = SignUtils.signAndGet(url);

		return result;
	}
	/**
	 * 根据Tenant主键id数组获取用户信息数组
	 *
	 * @param tenantId
	 * @return JsonResponse
	 */
	public static String getUserByPks(String tenantId, String[] pks) {
		JsonResponse json = new JsonResponse();
		if (pks.length < 1) {
			json.failed("数组为空");
			return JSONObject.fromObject(json).toString();
		}

		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.getuserbypks.url");
		url = baseurl + url;


		StringBuffer pkString = new StringBuffer();
		for (String pk : pks) {
			pkString.append("userIds=");
			pkString.append(pk);
			pkString.append("&");
		}
		if (StringUtils.isNotBlank(pkString.toString())) {
			pkString.deleteCharAt(pkString.length() - 1);
		}
		url += "?" + pkString.toString();
		// tenantId is joined with '&' because the id list has already opened the query with '?'.
		if (StringUtils.isNotBlank(tenantId)) {
			url += "&tenantId=" + tenantId;
		}
		String result = SignUtils.signAndGet(url);

		return result;
	}
	/**
	 * 重置用户密码
	 *
	 * @param userId 必填 userId
	 * @return JsonResponse
	 */
	public static String resetPassword(String userId,String adminId) {
		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.resetpassword.url");
		url = baseurl + url;
		HashMap<String, String> params = new HashMap<>();
		JsonResponse json = new JsonResponse();
		// The check comes after the URL lookup but before any request; a blank userId or adminId
		// returns a failed JsonResponse.
		if (StringUtils.isBlank(userId) || StringUtils.isBlank(adminId)) {
			json.failed("用户或管理员ID为空");
			 return JSONObject.fromObject(json).toString();
		}
		params.put("userId", userId);
		params.put("adminId", adminId);
		// userId and adminId travel as POST form fields rather than in the URL.
		String result = SignUtils.signAndPost(url, params);
		return result;
	}

	public static String resetPassword(String tenantId, String userId, String adminId) {
		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.resetpassword.url");
		url = baseurl + url;
		HashMap<String, String> params = new HashMap<>();
		JsonResponse json = new JsonResponse();
		if (StringUtils.isBlank(userId) || StringUtils.isBlank(adminId)) {
			json.failed("用户或管理员ID为空");
			return JSONObject.fromObject(json).toString();
		}
		params.put("userId", userId);
		params.put("adminId", adminId);
		// tenantId is put in every case, so the map may carry a null tenantId when the caller
		// passes none.
		params.put("tenantId", tenantId);
		String result = SignUtils.signAndPost(url, params);
		return result;
	}

	/**
	 * 用户修改密码
	 *
	 * @param userName
	 * @param userPassword
	 * @param newPassword
	 * @return JsonResponse
	 */
	public static String modifyPassword(String userName,
			String userPassword,String newPassword) {

		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String pubKeyUrl = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.pubkey.url");
		pubKeyUrl = baseurl + pubKeyUrl;

		// The old and the new password are both RSA-encrypted with this one freshly fetched key
		// before they go into the form.
		RSAPublicKey pubkey = generatePubkey();

		Map<String, String> params = new HashMap<String, String>();

		params.put("userName", userName);
		params.put("userPassword", RSAUtils.encryptString(pubkey, userPassword));
		params.put("newPassword", RSAUtils.encryptString(pubkey, newPassword));

		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.modifypassword.url");
		url = baseurl + url;
		// The form goes to the modifypassword endpoint; userName is sent unencrypted.
		String result = SignUtils.signAndPost(url, params);
		return result;
	}

	public static String modifyPassword(String tenantId, String userName,
			String userPassword, String newPassword) {

		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String pubKeyUrl = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.pubkey.url");
		pubKeyUrl = baseurl + pubKeyUrl;

		RSAPublicKey pubkey = generatePubkey();

		Map<String, String> params = new HashMap<String, String>();

		params.put("userName", userName);
		params.put("userPassword", RSAUtils.encryptString(pubkey, userPassword));
		params.put("newPassword", RSAUtils.encryptString(pubkey, newPassword));
		// tenantId is put into the form even when it is null.
		params.put("tenantId", tenantId);
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.modifypassword.url");
		url = baseurl + url;
		String result = SignUtils.signAndPost(url, params);
		return result;
	}

	/**
	 * 将用户移除租户
	 *
	 * @param pks 必填 USERID数组
	 *
	 * @return JsonResponse
	 */
	public static String removeFromTenant(String[] pks) {
		if (pks.length < 1) {
			JsonResponse json = new JsonResponse();
			json.failed("数组为空");
			return JSONObject.fromObject(json).toString();
		}

		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.removefromtenant.url");
		url = baseurl + url;

        // The body is a JSON object whose userIds field holds the array, for example
        // {"userIds":["u1","u2"]}, and it is posted as JSON text.
        JSONObject userIds = new JSONObject();
		userIds.put("userIds", pks);
		String result = SignUtils.signAndPost(url, userIds.toString());

		return result;
	}


	/**
	 * 将用户移除租户
	 *
	 * @param tenantId 租户ID
	 * @param pks 必填 USERID数组
	 *
	 * @return JsonResponse
	 */
	public static String removeFromTenant(String tenantId,String[] pks) {
		if (pks.length < 1) {
			JsonResponse json = new JsonResponse();
			json.failed("数组为空");
			return JSONObject.fromObject(json).toString();
		}

		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.removefromtenant.url");
		url = baseurl + url;

        JSONObject userIds = new JSONObject();
		// This body carries tenantId next to the userIds array.
		userIds.put("tenantId", tenantId);
		userIds.put("userIds", pks);
		String result = SignUtils.signAndPost(url, userIds.toString());

		return result;
	}


	/**
	 * 将用户加入租户
	 *
	 * @param tenantId 必填 租户ID
	 * @param userType 必填 用戶類型
	 * @param cUserId 必填 创建人ID
	 * @param pks 必填 USERID数组
	 *
	 * @return JsonResponse
	 */
	public static String addToTenant(String tenantId,int userType,String cUserId,String[] pks) {
		// An empty pks array returns a failed JsonResponse before any configuration lookup or
		// request.
		if (pks.length < 1) {
			JsonResponse json = new JsonResponse();
			json.failed("数组为空");
			return JSONObject.fromObject(json).toString();
		}

		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.addtotenant.url");
		url = baseurl + url;

        // userType is stored as a JSON number, cUserId and tenantId as strings, and pks as a JSON
        // array under userIds.
        JSONObject userIds = new JSONObject();
        userIds.put("tenantId", tenantId);
        userIds.put("userType", userType);
        userIds.put("cUserId", cUserId);
        userIds.put("userIds", pks);
		String result = SignUtils.signAndPost(url, userIds.toString());

		return result;
	}

	/**
	 * 删除微信openid，解绑微信号
	 * @param userCode
	 * @return
	 */
	public static String deleteWeixinBinding(String userCode) {
		// failedWithReturn returns the JsonResponse itself, so the failure can be serialized in
		// one statement; a blank userCode makes no request.
		if (StringUtils.isBlank(userCode)) {
			JsonResponse json = new JsonResponse().failedWithReturn("账号不能为空");
			return JSONObject.fromObject(json).toString();
		}
		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.weixin.delete.url");
		// The account code is the last path segment of the DELETE, sent with a null body.
		url = baseurl + url + userCode;

		String result = SignUtils.signAndDelete(url, null);
		return result;
	}

	/**
	 * 激活用户，若用户未激活可以激活
	 *
	 * @param tenantId 选填 租户id
	 */
	public static String enableUser(String userId, String adminId,
			String tenantId) {
		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.enable.url");
		url = baseurl + url;
		HashMap<String, String> params = new HashMap<>();
		JsonResponse json = new JsonResponse();
		// Both ids are required; tenantId is optional and is put into the form even when null.
		if (StringUtils.isBlank(userId) || StringUtils.isBlank(adminId)) {
			json.failed("用户或管理员ID为空");
			return JSONObject.fromObject(json).toString();
		}
		params.put("userId", userId);
		params.put("adminId", adminId);
		params.put("tenantId", tenantId);
		String result = SignUtils.signAndPost(url, params);
		return result;
	}

	/**
	 * 锁定用户，若用户启用，可以锁定
	 *
	 * @param tenantId 选填 租户id
	 */
	public static String disableUser(String userId, String adminId,
			String tenantId) {
		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.disable.url");
		url = baseurl + url;
		HashMap<String, String> params = new HashMap<>();
		JsonResponse json = new JsonResponse();
		// Same checks and form fields as enableUser; only the configured endpoint differs.
		if (StringUtils.isBlank(userId) || StringUtils.isBlank(adminId)) {
			json.failed("用户或管理员ID为空");
			return JSONObject.fromObject(json).toString();
		}
		params.put("userId", userId);
		params.put("adminId", adminId);
		params.put("tenantId", tenantId);
		String result = SignUtils.signAndPost(url, params);
		return result;
	}

	/**
	 * 上传用户头像
	 *
	 * @param filepath
	 * @return
	 */
	public static String uploadUserAvator(String filepath) {

		// isFile is checked before any configuration lookup, so a missing path or a directory
		// returns a failed JsonResponse without a request.
		File f = new File(filepath);
		boolean isfile = f.isFile();
		JsonResponse json = new JsonResponse();
		if (!isfile) {
			json.failed("文件不存在");
			return JSONObject.fromObject(json).toString();
		}
		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.usercenter.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.usercenter.uploadavator.url");
		url = baseurl + url;
		HashMap<String, String> params = new HashMap<>();
		params.put("filepath", filepath);
		// The path is sent both as the "filepath" form field and as the file handed to
		// signAndPostFile for upload.
		String result = SignUtils.signAndPostFile(url, params, filepath);
		return result;
	}

    /**
     * 查询某人在哪些租户存在
     *
     * @param userId
     * @return
     */
    @Deprecated
    public static String getTenantUserRelations(String userId) {

        // Unlike the other methods, which return failed JSON, a blank userId here throws a
        // RuntimeException to the caller.
        if (StringUtils.isBlank(userId))
            throw new RuntimeException("userId 不能为空");

        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.usercenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.usercenter.getTenantUserRelations.url");

        url = baseurl + url + userId;

        String result = SignUtils.signAndGet(url);

        return result;
    }

    /**
     * 根据用户编码(code)获取用户信息
     *
     * @param userCode
     * @return
     */
    public static String getUserByCode(String userCode) {
        String baseurl = CasClientPropertyUtil
                .getPropertyByKey("tenant.usercenter.base.url");
        String url = CasClientPropertyUtil
                .getInnerPropertyByKey("tenant.usercenter.getuserbycode.url");
        // The user code is appended raw as the last path segment and the reply returned unparsed.
        url = baseurl + url + userCode;

        String result = SignUtils.signAndGet(url);

        return result;
    }

    public static String senEmailMessage(String userEmail) {


        // A fixed service value is posted along with userEmail; the caller cannot change it.
        String service = "https://sso.example/tenant/manage";
        String baseurl = CasClientPropertyUtil
                .getPropertyByKey("tenant.usercenter.base.url");
        String url = CasClientPropertyUtil
                .getInnerPropertyByKey("tenant.usercenter.senemailmessage.url");

        url = baseurl + url;

        Map<String, String> params = new HashMap<String, String>();
        params.put("userEmail", userEmail);
        params.put("service", service);

        // Both fields go as signed form parameters.
        String result = SignUtils.signAndPost(url, params);

        return result;
    }

    public static String senPhoneMessage(String telnum) {

        String baseurl = CasClientPropertyUtil
                .getPropertyByKey("tenant.usercenter.base.url");
        String url = CasClientPropertyUtil
                .getInnerPropertyByKey("tenant.usercenter.senphonemessage.url");

        url = baseurl + url;
        // The phone number is the single query parameter, appended without encoding.
        url += "?telnum=" + telnum;

        String result = SignUtils.signAndGet(url);
        return result;
    }

    public static String validatePhoneMessage(String telnum, String message) {

        String baseurl = CasClientPropertyUtil
                .getPropertyByKey("tenant.usercenter.base.url");
        String url = CasClientPropertyUtil
                .getInnerPropertyByKey("tenant.usercenter.validatephonemessage.url");

        url = baseurl + url;
        // The code and the phone number are both sent as query parameters, message first, without
        // encoding.
        url += "?message=" + message + "&telnum=" + telnum;

        String result = SignUtils.signAndGet(url);
        return result;
    }

    public static String reNewPassword(String randomValue, String userId, String userPassword) {

        String baseurl = CasClientPropertyUtil
                .getPropertyByKey("tenant.usercenter.base.url");
        String url = CasClientPropertyUtil
                .getInnerPropertyByKey("tenant.usercenter.verifyuser.url");
        url = baseurl + url;

        // The new password is RSA-encrypted with a freshly fetched key, and only the encrypted
        // value is put into the form under "password".
        RSAPublicKey pubkey = generatePubkey();

        Map<String, String> params = new HashMap<String, String>();

        userPassword = RSAUtils.encryptString(pubkey, userPassword);

        params.put("randomValue", randomValue);
        params.put("userId", userId);
        params.put("password", userPassword);

        baseurl = CasClientPropertyUtil
                .getPropertyByKey("tenant.usercenter.base.url");
        // url is reassigned to the renewpassword endpoint here, and that is the address the form
        // is posted to.
        url = CasClientPropertyUtil
                .getInnerPropertyByKey("tenant.usercenter.renewpassword.url");
        url = baseurl + url;

        String result = SignUtils.signAndPost(url, params);

        return result;

    }

    public static String getTenantAdminByTenantId(String tenantId)

    {
        String baseurl = CasClientPropertyUtil
                .getPropertyByKey("tenant.usercenter.base.url");
        String url = CasClientPropertyUtil
                .getInnerPropertyByKey("tenant.usercenter.gettenantadmin.url");

        url = baseurl + url;
        // The tenant id is the only query parameter and is always appended, so a null tenantId
        // still yields a "tenantId=" pair.
        url += "?tenantId=" + tenantId;

        String result = SignUtils.signAndGet(url);
        return result;
    }

    /**
     * The key comes from a signed GET to the pubkey endpoint, whose reply must be a JSON object
     * with "modulus" and "exponent" as hexadecimal strings; a missing key makes getString throw.
     * Each string is parsed with radix 16 and turned into big-endian two's-complement bytes, so
     * "10001" becomes 65537 and the bytes {0x01,0x00,0x01}, and a modulus with its top bit set
     * gains a leading zero byte. The modulus bytes are passed first, then the exponent.
     */
    private static RSAPublicKey generatePubkey() {

        String baseurl = CasClientPropertyUtil
                .getPropertyByKey("tenant.usercenter.base.url");
        String pubKeyUrl = CasClientPropertyUtil
                .getInnerPropertyByKey("tenant.usercenter.pubkey.url");
        pubKeyUrl = baseurl + pubKeyUrl;
        String pubkeyMsg = SignUtils.signAndGet(pubKeyUrl);
        JSONObject json = JSONObject.fromObject(pubkeyMsg);
        String exponent = json.getString("exponent");
        String modulus = json.getString("modulus");
        RSAPublicKey pubkey = RSAUtils.generateRSAPublicKey(
                new BigInteger(modulus, 16).toByteArray(),
                new BigInteger(exponent, 16).toByteArray());
        return pubkey;
    }

    public static String getTenantUserByResCode(String resCode) {
        String baseurl = CasClientPropertyUtil
                .getPropertyByKey("tenant.usercenter.base.url");
        String url = CasClientPropertyUtil
                .getInnerPropertyByKey("tenant.usercenter.getTenantUserByResId.url");

        // The resource code is added as the only query parameter.
        url = baseurl + url + "?resCode=" + resCode;

        String result = SignUtils.signAndGet(url);
        return result;
    }

    public static String genTokenByUserId(String userId) {
        String baseurl = CasClientPropertyUtil
                .getPropertyByKey("tenant.usercenter.base.url");
        String url = CasClientPropertyUtil
                .getInnerPropertyByKey("tenant.usercenter.genTokenByUserId.url");

        // A '/' is inserted here between the configured path and userId, so this path property
        // must not end with one; the POST carries an empty form map.
        url = baseurl + url + "/" + userId;

        Map<String,String> param = new HashMap<String,String>();
        String result = SignUtils.signAndPost(url, param);
        return result;

    }

    public static String validateByToken(String token) {
        String baseurl = CasClientPropertyUtil
                .getPropertyByKey("tenant.usercenter.base.url");
        String url = CasClientPropertyUtil
                .getInnerPropertyByKey("tenant.usercenter.validateByToken.url");

        // The token becomes a path segment after an explicit '/', and the check is a signed GET
        // whose reply is returned unparsed.
        url = baseurl + url + "/" + token;

        String result = SignUtils.signAndGet(url);
        return result;
    }
}
