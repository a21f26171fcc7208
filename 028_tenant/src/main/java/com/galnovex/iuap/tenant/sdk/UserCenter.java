package com.galnovex.iuap.tenant.sdk;

import com.google.gson.Gson;
import com.galnovex.iuap.tenant.entity.QueryOperator;
import com.galnovex.iuap.tenant.entity.QueryTreeNode;
import com.galnovex.iuap.tenant.entity.QueryTreeNodeType;
import com.galnovex.iuap.tenant.entity.UserSource;
import com.galnovex.iuap.tenant.utils.JsonResponse;
import com.galnovex.iuap.tenant.utils.TenantSdkPropertyUtil;
import com.galnovex.iuap.tenant.utils.TenantUrlUtils;
import com.galnovex.yht.sdk.SDKUtils;
import com.galnovex.yht.sdkutils.StringUtils;
import com.galnovex.yht.sdkutils.sign.SignUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
* @ClassName: UserCenter
* @Description: 用户中心
*
 */
public class UserCenter extends com.galnovex.yht.sdk.UserCenter{
	
	/**
	 * Each construction looks the context class up by reflection again and stores the result in the
	 * static field, which is also filled once when the class loads. If the class
	 * or method is absent, the exception is swallowed and the field stays null.
	 */
	public UserCenter() {
		super();
		
		Class threadClazz;
		try {
			threadClazz = Class.forName("com.galnovex.iuap.context.InvocationInfoProxy");
			getUseridMethod = threadClazz.getDeclaredMethod("getUserid");
		} catch (Exception e) {
			
		}
		
	}
	/**
	 * Property key of the tenant service base URL, not the URL itself. Every request below
	 * prefixes the relative path read by getInnerPropertyByKey with it.
	 */
	private static Logger log = LoggerFactory.getLogger(TenantCenter.class);
	private static final String appUrl = "apps.tenant.base.url";
	
	//通过反射动态加载，类不存在时为null
	private static Method getUseridMethod = lookupGetUseridMethod();

	private static Method lookupGetUseridMethod() {
		try {
			return Class.forName("com.galnovex.iuap.context.InvocationInfoProxy").getDeclaredMethod("getUserid");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the current user id from the optional invocation context, or null. That happens when
	 * the context class is missing, the method does not return a String, or the call throws.
	 */
	public static String getUserid(){
		
		if(getUseridMethod == null) {
			return null;
		}
		
		try {
			// A null target works only because getUserid is looked up as a static method on the
			// context class.
			Object obj = getUseridMethod.invoke(null);
			
			if(obj == null) {
				return null;
			}
			
			return (String)obj;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 
	* @Description: 分页查询当前租户的用户信息
	* @param @param tenantId
	* @param @param ps  每页显示 数量
	* @param @param pn 第几页
	* @param @param sortType 排序规则
	* @return String    返回类型
	 */
	public static String getUserList(String tenantId,String ps,String pn,String sortType){
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.usercenter.userlist.url");
		url = baseurl+url;
		
		// tenantId is always added. A null value is sent as the text "null", because Java string
		// concatenation turns null into "null". Here and in the other builders, values other than
		// searchcode are appended as given, without URL encoding.
		url += "?tenantId="+tenantId;
		if(StringUtils.isNotBlank(ps)){
			url += "&ps="+ps;
		}
		if(StringUtils.isNotBlank(pn)){
			url += "&pn="+pn;
		}
		if(StringUtils.isNotBlank(sortType)){
			url += "&sortType="+sortType;
		}
		
		String result = SignUtils.signAndGet(url);
		return result;
	}
	
	/**
	 * 
	* @Description: 查询当前租户下的用户信息
	* @param @param tenantId
	* @param @param ps  每页显示 数量
	* @param @param pn 第几页
	* @param @param searchcode
	* @param @param sortType 排序规则
	* @return String    返回类型
	 */
	public static String searchUserList(String tenantId,String ps,String pn,String searchcode,String sortType){
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.tenantsearch.url");
		url = baseurl+url;
		
		url += "?tenantId="+tenantId;
		if(StringUtils.isNotBlank(searchcode)){
			url += "&searchcode="+getUrlEncodeValue(searchcode);
		}
		if(StringUtils.isNotBlank(ps)){
			url += "&ps="+ps;
		}
		if(StringUtils.isNotBlank(pn)){
			url += "&pn="+pn;
		}
		if(StringUtils.isNotBlank(sortType)){
			url += "&sortType="+sortType;
		}
		
		String result = SignUtils.signAndGet(url);
		return result;
	}
	
	
	/**
	 * 
	* @Description: 查询应用的所有用户信息
	* @param @param tenantId
	* @param @param resCode
	* @param @param ps  每页显示 数量
	* @param @param pn 第几页
	* @param @param searchcode
	* @param @param sortType 排序规则
	* @return String    返回类型
	 */
	public static String searchAppUserList(String tenantId,String resCode,String ps,String pn,String searchcode,String sortType){
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.tenantappsearch.url");
		url = baseurl+url;
		
		url += "?tenantId="+tenantId;
		url += "&resCode="+resCode;
		if(StringUtils.isNotBlank(searchcode)){
			url += "&searchcode="+getUrlEncodeValue(searchcode);
		}
		if(StringUtils.isNotBlank(ps)){
			url += "&ps="+ps;
		}
		if(StringUtils.isNotBlank(pn)){
			url += "&pn="+pn;
		}
		if(StringUtils.isNotBlank(sortType)){
			url += "&sortType="+sortType;
		}
		String result = SignUtils.signAndGet(url);
		return result;
	}
	
	/**
	 * 
	* @Description: 查询应用的所有用户信息(NotInUserIds)
	* @param @param tenantId
	* @param @param resCode
	* @param @param ps  每页显示 数量
	* @param @param pn 第几页
	* @param @param searchcode
	* @param @param sortType 排序规则
	* @param @param userIds 排除的用户id
	* @return String    返回类型
	 */
	public static String searchAppUserListNotInUserIds(String tenantId,String resCode,String ps,String pn,String searchcode,String sortType,List<String> userIds){
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.tenantappsearchNotInUserIds.url");
		url = baseurl+url;
		
		url += "?tenantId="+tenantId;
		url += "&resCode="+resCode;
		if(StringUtils.isNotBlank(searchcode)){
			url += "&searchcode="+getUrlEncodeValue(searchcode);
		}
		if(StringUtils.isNotBlank(ps)){
			url += "&ps="+ps;
		}
		if(StringUtils.isNotBlank(pn)){
			url += "&pn="+pn;
		}
		if(StringUtils.isNotBlank(sortType)){
			url += "&sortType="+sortType;
		}
		
		// The filters travel in the query string, while the ids to exclude go in the POST body, as
		// {"userIds":[...]}.
		Map<String,Object> reqJson = new HashMap<String,Object>();
		reqJson.put("userIds", userIds);
		
		return SignUtils.signAndPost(url, SDKUtils.getJsonStr(reqJson));
	}
	
	/**
	 * 
	* @Description: 查询当前租户下的用户信息(NotInUserIds)
	* @param @param tenantId
	* @param @param ps  每页显示 数量
	* @param @param pn 第几页
	* @param @param searchcode
	* @param @param sortType 排序规则
	* @param @param userIds 排除的用户id
	* @return String    返回类型
	 */
	public static String searchUserListNotInUserIds(String tenantId,String ps,String pn,String searchcode,String sortType,List<String> userIds){
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.tenantsearchnotin.url");
		url = baseurl+url;
		
		url += "?tenantId="+tenantId;
		if(StringUtils.isNotBlank(searchcode)){
			url += "&searchcode="+getUrlEncodeValue(searchcode);
		}
		if(StringUtils.isNotBlank(ps)){
			url += "&ps="+ps;
		}
		if(StringUtils.isNotBlank(pn)){
			url += "&pn="+pn;
		}
		if(StringUtils.isNotBlank(sortType)){
			url += "&sortType="+sortType;
		}
		
		Map<String,Object> reqJson = new HashMap<String,Object>();
		reqJson.put("userIds", userIds);
		return SignUtils.signAndPost(url, SDKUtils.getJsonStr(reqJson));
	}
	
	/**
	 * 某个组织下的某个应用的所有用户信息
	* @param @param tenantId
	* @param @param resCode
	* @param @param ps  每页显示 数量
	* @param @param pn 第几页
	* @param @param searchcode
	* @param @param sortType 排序规则
	* @return String    返回类型
	 */
	public static String searchTenantUserList(String tenantId,String resCode,String ps,String pn,String searchcode,String sortType){
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.searchtenantuser.url");
		url = baseurl+url;
		url += "?tenantId="+tenantId;
		url += "&resCode="+resCode;
		if(StringUtils.isNotBlank(searchcode)){
			url += "&searchcode="+getUrlEncodeValue(searchcode);
		}
		if(StringUtils.isNotBlank(ps)){
			url += "&ps="+ps;
		}
		if(StringUtils.isNotBlank(pn)){
			url += "&pn="+pn;
		}
		if(StringUtils.isNotBlank(sortType)){
			url += "&sortType="+sortType;
		}
		String result = SignUtils.signAndGet(url);
		return result;
	}
	
	/**
	 * 根据租户id查询用户列表(支持查询条件)
	 * @param tenantId
	 * @param ps
	 * @param pn
	 * @param searchcode
	 * @param sortType
	 * @return
	 */
	public static String pageUsers(String tenantId, String ps, String pn, String searchcode, String sortType) {
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.pageuser.url");
		url = baseurl + url;
		url += "?tenantId=" + tenantId;
		if (StringUtils.isNotBlank(searchcode)) {
			// Only searchcode is encoded here. If encoding throws, the exception fires before the
			// += assigns, so the URL stays unchanged and the search term is simply left out.
			try {
				url += "&searchcode=" + URLEncoder.encode(searchcode, "utf-8");
			} catch (UnsupportedEncodingException e) {
				log.error(e.getMessage(), e);
			}
		}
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
	 * 
	* @Description: 根据UserIds 查询用户列表
	* @param @param userIds
	* @return String    返回类型
	 */
	public static String getUsersByUserIds(List<String> userIds){
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.yhtusers.url");
		url = baseurl+url;
		Map<String,Object> reqJson = new HashMap<String,Object>();
		reqJson.put("userIds", userIds);
		return SignUtils.signAndPost(url, SDKUtils.getJsonStr(reqJson));
	}
	
	/**
	 * 
	* @Description: 判断是否是当前租户的管理员
	* @param @param tenantId
	* @param @param userCode
	* @return String    返回类型
	 */
	public static String isAdmin(String tenantId,String userCode){
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.usercenter.isadmin2.url");
		url = baseurl+url;
		if(StringUtils.isNotBlank(tenantId)){
			url += "?tenantId="+tenantId;
		}
		if(StringUtils.isNotBlank(userCode)){
			url += (url.contains("?") ? "&" : "?") + "userCode="+userCode;
		}
		String result = SignUtils.signAndGet(url);
		return result;
	}
	
	public static String isAdminNew(String tenantId,String userId){
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.usercenter.isadminnew.url");
		// The encoded userId is added straight after the configured path, so that path must end
		// where the id belongs. The query string follows it.
		url = baseurl+url+getUrlEncodeValue(userId);
		if(StringUtils.isNotBlank(tenantId)){
			url += "?tenantId="+tenantId;
		}
		String result = SignUtils.signAndGet(url);
		return result;
	}
	
	/**
	 * 
	* @Description: 新增用户
	* @param @param params
	* @return String    返回类型
	 */
	public static String addUser(Map<String,String> params){
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.usercenter.adduser.url");
		url = baseurl+url;
		// This mutates the caller's map, so the map must be mutable. Any sourceId the caller set
		// is overwritten with LOCAL.
		params.put("sourceId", UserSource.LOCAL.getId());
		String result = SignUtils.signAndPost(url, params);
		return result;
	}
	
	/**
	 * 
	* @Description: 新增用户并建立关联关系,值为空的参数不会提交
	* @param @param params
	* @return String    返回类型
	 */
	public static String addUserAndRelation(Map<String,String> params){
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.usercenter.userrelation.url");
		url = baseurl+url;
		params.put("sourceId", UserSource.LOCAL.getId());
		
		// Keys are collected first and removed in a second loop, because removing entries while
		// iterating entrySet() would throw ConcurrentModificationException on standard maps.
		// sourceId is added before the filter, so it is checked too.
		List<String> delKeys = new ArrayList<String>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if(StringUtils.isBlank(entry.getValue())){
				delKeys.add(entry.getKey());
			}
		}
		for (String delKey : delKeys) {
			params.remove(delKey);
			log.info("The key for requestBody is null ignore------->"+delKey);
		}
		
		String result = SignUtils.signAndPost(url, params);
		return result;
	}
	
	/**
	 * 根据用户中心提供的新增用户接口,暴露出此方法给应用
	 * @param tenantId
	 * @param systemCode
	 * @param source 为空时使用LOCAL
	 * @param cuser
	 * @param jsonStr
	 * @return
	 */
	public static String addUsers(String tenantId,String systemCode,UserSource source,String cuser,String jsonStr) {
		// Missing arguments are reported as a failed JsonResponse string instead of an exception,
		// so callers parse one result shape either way.
		JsonResponse json=new JsonResponse();
		if(StringUtils.isBlank(tenantId)) {
			json.failed("租户ID不能为空");
			return SDKUtils.gson.toJson(json);
		}
		if(StringUtils.isBlank(systemCode)) {
			json.failed("系统编码不能为空");
			return SDKUtils.gson.toJson(json);		
		}
		
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.usercenter.addusers.url");
		url = baseurl + url;
		// Gson turns a JSON object into a map whose values may be numbers, booleans or nested
		// objects despite the String cast. A null or empty jsonStr gives a null map, so the put
		// below would throw NullPointerException.
		Map<String, String> map = (Map<String, String>) new Gson().fromJson(jsonStr, Map.class);
		// These fixed keys overwrite any entries of the same name in jsonStr.
		map.put("tenantId", tenantId);
		map.put("systemCode", systemCode);
		map.put("cuser", cuser);
		// sourceId
		if(source ==null) {
			source = UserSource.LOCAL;
		}
		map.put("sourceId", source.getId());
		String result=SignUtils.signAndPost(url, new Gson().toJson(map));
		return result;
	}
	/**
	 * 
	* @Description: 给租户维护关系
	* @param @param tenantId
	* @param @param systemCode
	* @param @param source
	* @param @param cuser
	* @param @param jsonStr
	* @return String    返回类型
	 */
	public static String addUsersAndRelations(String tenantId,String systemCode,UserSource source,String cuser,String jsonStr) {
		JsonResponse json=new JsonResponse();
		if(StringUtils.isBlank(tenantId)) {
			json.failed("租户ID不能为空");
			return SDKUtils.gson.toJson(json);
		}
		if(StringUtils.isBlank(systemCode)) {
			json.failed("系统编码不能为空");
			return SDKUtils.gson.toJson(json);		
		}
		
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.usercenter.addRelationUsers.url");
		url = baseurl + url;
		// Same body building as addUsers: the parsed jsonStr with tenantId, systemCode, cuser and
		// sourceId written over it.
		Map<String, String> userjson = (Map<String, String>) new Gson().fromJson(jsonStr, Map.class);
		userjson.put("tenantId", tenantId);
		userjson.put("systemCode", systemCode);
		userjson.put("cuser", cuser);
		// sourceId
		if(source ==null) {
			source = UserSource.LOCAL;
		}
		userjson.put("sourceId", source.getId());
		String result=SignUtils.signAndPost(url, new Gson().toJson(userjson));
		return result;
	}
	/**
	 * 
	* @Description: 根据传入的ids 从租户中删除这些用户
	* @param @param tenantId
	* @param @param pks
	* @return String    返回类型
	 */
	public static String removeFromTenant(String tenantId,String[] pks){
		// An empty array returns a failure without sending any request. A null array throws
		// NullPointerException here.
		if(pks.length<1){
			JsonResponse json = new JsonResponse();
			json.failed("数组为空");
			return SDKUtils.gson.toJson(json);
		}
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.usercenter.removefromtenant.url");
		url = baseurl+url;
		Map<String,Object> userIds = new HashMap<String,Object>();
		userIds.put("tenantId", tenantId);
		// The array is serialized as a JSON array inside the body.
		userIds.put("userIds", pks);
		String result = SignUtils.signAndPost(url, SDKUtils.getJsonStr(userIds));
		return result;
	}
	
	/**
	 * 
	* @Description: 添加用户(最主要用于添加管理员接口)
	* @param @param tenantId
	* @param @param userType
	* @param @param pks
	* @return String    返回类型
	 */
	public static String addToTenant(String tenantId,int userType,String[] pks){
		// Delegates with no authorizer.
		return addToTenant(tenantId, userType, pks, null);
	}
	/**
	 * 
	* @Description: 添加用户(最主要用于添加管理员接口)
	* @param @param tenantId
	* @param @param userType
	* @param @param pks
	* @param @param authorizerId
	* @return String    返回类型
	 */
	public static String addToTenant(String tenantId,int userType,String[] pks,String authorizerId){
		if(pks.length<1){
			JsonResponse json = new JsonResponse();
			json.failed("数组为空");
			return SDKUtils.gson.toJson(json);
		}
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.usercenter.addtotenant.url");
		url = baseurl+url;
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("tenantId", tenantId);
		map.put("userType", userType);
		// Unlike removeFromTenant, userIds is itself a JSON string nested in the body. For
		// example, {"a","b"} is sent as "userIds":"[\"a\",\"b\"]".
		map.put("userIds", SDKUtils.gson.toJson(pks));
		map.put("authorizerId", authorizerId);
		String result = SignUtils.signAndPost(url, SDKUtils.gson.toJson(map));
		return result;
	}
	
	/**
	 * 
	* @Description:根据租户ID 获取租户管理员
	* @param @param tenantId
	* @return String    返回类型
	 */
	public static String getTenantAdminByTenantId(String tenantId){
		
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.usercenter.gettenantadmin.url");
		url = baseurl+url+"?tenantId="+tenantId;
		
		String result = SignUtils.signAndGet(url);
		return result;
	}
	
	/**
	 * 
	* @Description: 将普通用户升级为管理员
	* @param @param userId
	* @param @param tenantId
	* @return String    返回类型
	 */
	public static String signUserToAdmin(String userId,String tenantId){
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.usercenter.sign.url");
		// The ids are path segments in the order userId, then tenantId. The configured path must
		// end with a separator.
		url = baseurl+url+userId+"/"+tenantId;
		// The acting user comes from the invocation context. It can be null (see getUserid).
		url = TenantUrlUtils.buildUrlWithParam(url, "operationUserId", getUserid());
		String result = SignUtils.signAndGet(url);
		return result;
	}
	/**
	 * 
	* @Description: 将管理员降级为普通用户
	* @param @param userId
	* @param @param tenantId
	* @return String    返回类型
	 */
	public static String changeAdminToUser(String userId,String tenantId){
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.usercenter.change.url");
		
		url = baseurl+url+userId+"/"+tenantId;
		
		// Records the acting user, as in signUserToAdmin. It can be null when no context is
		// available.
		url = TenantUrlUtils.buildUrlWithParam(url,"operationUserId",getUserid());
		
		String result = SignUtils.signAndGet(url);
		return result;
	}
	
	/**
	 * 
	* @Description: 根据租户ID  获取当前租户下的用户id列表
	* @param @param tenantId
	* @return String    返回类型
	 */
	public static String getUserIdsByTenantId(String tenantId){
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.usercenter.userids.url");
		// tenantId is sent as a path segment, so a slash is inserted after the configured path.
		url = baseurl + url + "/" + tenantId;
		String result = SignUtils.signAndGet(url);
		return result;
	}
	
	
	public static String mergerUser(String srcUserId,String destUserId){
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.usercenter.merger.url");
		// Path order matters: source user first, then destination user.
		url = baseurl + url + "/" + srcUserId+"/"+destUserId;
		String result = SignUtils.signAndGet(url);
		return result;
	}
	
	/**
	 * 
	* @Description: 判断是否租户下存在
	* @param @param tenantId 
	* @param @param userMobile
	* @param @param userEmail
	* @param @param resCode
	* @return String    返回类型
	 */
	public static String userExistInTenant(String tenantId,String userMobile,String userEmail,String resCode){
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.usercenter.exist.url");

		url = baseurl + url;
				
		// LinkedHashMap keeps the parameters in the order they were added. Blank values are left
		// out instead of being sent empty.
		Map<String,String> map = new LinkedHashMap<String,String>();
		if(StringUtils.isNotBlank(tenantId)){
			map.put("tenantId",tenantId);
		}

		if(StringUtils.isNotBlank(userMobile)){
			map.put("userMobile",userMobile);
		}
		if(StringUtils.isNotBlank(userEmail)){
			map.put("userEmail",userEmail);
		}
		if(StringUtils.isNotBlank(resCode)){
			map.put("resCode",resCode);
		}
		String result = SignUtils.signAndPost(url, map);
		
		return result;
	}
	
	/**
	 * 
	* @Description: 判断用户在租户下多应用情况下判断用户id是否存在
	* @param @param tenantId
	* @param @param userId
	* @return String    返回类型
	 */
	public static String userExistInTenantById(String tenantId,String userId){
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.usercenter.existId.url");

		// Both ids are path segments, tenant first.
		url = baseurl + url+ "/"+tenantId + "/"+userId;
		String result = SignUtils.signAndGet(url);
		
		return result;
	}
	
	/**
	 * Encodes with UTF-8. If encoding throws, the input is returned unencoded.
	 */
	private static String getUrlEncodeValue(String str){
		String name = str;
		try {
			name = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			
		}
		return name;
	}
	
	/**
	 * tenantId, resCode and the ids all travel in one JSON body. The ids are serialized as a JSON
	 * array.
	 */
	public static String removeUsersFromApps(String tenantId, String resCode, String[] userIds){
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.usercenter.removeUsersFromApps.url");
		url = baseurl+url;
		
		Map<String,Object> jsonStr = new HashMap<String,Object>();
		jsonStr.put("tenantId", tenantId);
		jsonStr.put("resCode", resCode);
		jsonStr.put("userIds", userIds);
		
		String result = SignUtils.signAndPost(url, SDKUtils.getJsonStr(jsonStr));
		return result;
	}
	
	/**
	 * 查询租户管理员
	 * @param keyword
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public static String queryTenantAdmins(String keyword, int pageNum, int pageSize) {
		// Paging is sent on every call. With a blank keyword, no queryTree is added and only the
		// paging applies.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNum",pageNum);
		params.put("pageSize",pageSize);
		// 只有当关键字不为空时, 才设置查询树
		if (StringUtils.isNotBlank(keyword)) {
			
			QueryTreeNode root = new QueryTreeNode();
			root.setType(QueryTreeNodeType.LOGIC_OPERATOR);
			
			// OR root: an admin matches if any one of the five fields below matches.
			root.setOperator(QueryOperator.OR);
			
			// Wraps the keyword for a LIKE contains-match, for example "abc" becomes "%abc%". Any
			// % or _ inside the keyword is passed through as given.
			keyword = "%" + keyword + "%";
			
			List<QueryTreeNode> conditions = new ArrayList<QueryTreeNode>();
			
			QueryTreeNode child = new QueryTreeNode();
			child.setType(QueryTreeNodeType.CONDITION);
			
			child.setField("tenantCode");
			child.setOperator(QueryOperator.LIKE);
			child.setValue(keyword);
			
			conditions.add(child);
			
			child = new QueryTreeNode();
			child.setType(QueryTreeNodeType.CONDITION);
			
			child.setOperator(QueryOperator.LIKE);
			child.setField("tenantName");
			child.setValue(keyword);
			
			conditions.add(child);
			
			child = new QueryTreeNode();
			child.setField("userName");
			child.setType(QueryTreeNodeType.CONDITION);
			child.setOperator(QueryOperator.LIKE);
			child.setValue(keyword);
			
			conditions.add(child);
			
			child = new QueryTreeNode();
			child.setType(QueryTreeNodeType.CONDITION);
			child.setField("userEmail");
			child.setOperator(QueryOperator.LIKE);
			child.setValue(keyword);
			
			conditions.add(child);
			
			child = new QueryTreeNode();
			child.setType(QueryTreeNodeType.CONDITION);
			child.setField("userMobile");
			child.setOperator(QueryOperator.LIKE);
			child.setValue(keyword);
			
			conditions.add(child);
			
			root.setChildren(conditions);
			params.put("queryTree", root);
		} 
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.admins.list.url");
		url = baseurl+url;
		
		// The whole parameter map, including the query tree when present, is serialized by Gson as
		// the POST body.
		return SignUtils.signAndPost(url, SDKUtils.gson.toJson(params));
	}
	
	/**
	 * 新增用户或建立关联关系
	 * @param tenantId
	 * @param systemCode
	 * @param source 为空时使用LOCAL
	 * @param cuser
	 * @param jsonStr
	 * @return
	 */
	public static String addUsersOrRelations(String tenantId,String systemCode,UserSource source,String cuser,String jsonStr) {
		JsonResponse json=new JsonResponse();
		if(StringUtils.isBlank(tenantId)) {
			json.failed("租户ID不能为空");
			return SDKUtils.gson.toJson(json);
		}
		if(StringUtils.isBlank(systemCode)) {
			json.failed("系统编码不能为空");
			return SDKUtils.gson.toJson(json);		
		}
		
		String baseurl = TenantSdkPropertyUtil.getPropertyByKey(appUrl);
		String url = TenantSdkPropertyUtil.getInnerPropertyByKey("tenant.usercenter.addUserOrRelation.url");
		url = baseurl + url;
		// Same rules as addUsers: the parsed jsonStr must not be null or empty, and the fixed keys
		// below overwrite entries of the same name.
		Map<String, String> userjson = (Map<String, String>) new Gson().fromJson(jsonStr, Map.class);
		userjson.put("tenantId", tenantId);
		userjson.put("systemCode", systemCode);
		userjson.put("cuser", cuser);
		// sourceId
		if(source ==null) {
			source = UserSource.LOCAL;
		}
		userjson.put("sourceId", source.getId());
		String result=SignUtils.signAndPost(url, new Gson().toJson(userjson));
		return result;
	}
}
