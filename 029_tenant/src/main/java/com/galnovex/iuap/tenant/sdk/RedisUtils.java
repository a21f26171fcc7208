/*
 * Reaches the tenant center's user and session caches through signed HTTP calls. User entries use
 * one configured path: GET by key, POST of uname and user, and DELETE by uname. Session attributes
 * use another path keyed by sid and key, and their values travel as strings made by SerializUtil.
 * The reads undo this: getUserCache maps the JSON reply onto TenantUser, and
 * getSessionCacheAttribute rebuilds the object from the returned string.
 */
package com.galnovex.iuap.tenant.sdk;

import com.galnovex.iuap.tenant.web.cas.logout.entity.TenantUser;

import java.io.Serializable;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

import uap.web.utils.CasClientPropertyUtil;
import uap.web.cache.utils.SerializUtil;
import uap.web.utils.sign.SignUtils;

/**
 * 缓存相关接口
 *
 */
public class RedisUtils {
	

	/**
	 * 获取用户缓存
	 * @param userName
	 */
	public static TenantUser getUserCache(String userName){
		// A blank name returns null without any request, so callers must treat null as a miss.
		if(StringUtils.isBlank(userName)){
			return null;
		}
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.getusercache.url");
		// The read sends the name as key, while cacheUser and disCacheUser send it as uname on the
		// same path.
		url = baseurl + url+"?key="+userName;
		String result = SignUtils.signAndGet(url);
		
		// JSONObject.toBean copies the matching JSON properties onto a new TenantUser; a reply
		// that is not a JSON object makes fromObject throw.
		TenantUser user = (TenantUser)JSONObject.toBean(JSONObject.fromObject(result), TenantUser.class);
		return user;
		
	}

	/**
	 * Returns the raw body of the signed GET on the configured seed path, without parsing it.
	 */
	public static String findSeed(){
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.findseed.url");
		url = baseurl+url;
		String result = SignUtils.signAndGet(url);
		return result;
	}
	/**
	 * 获取sessionCache
	 * @param sid
	 * @param key
	 */
	public static <T extends Serializable> T getSessionCacheAttribute(String sid,String key){
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.session.url");
		url = baseurl + url+"?sid="+sid+"&key="+key;
		String result = SignUtils.signAndGet(url);
	   // The cast is unchecked, so a caller that assigns the result to the wrong type gets a
	   // ClassCastException at its own assignment.
	   return (T) SerializUtil.getObjectFromStr(result);
		
	}
	
	
	/**
	 * 用户信息缓存
	 * @param uname
	 * @param user
	 */
	public static <T> void cacheUser(String uname,T user){
		
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
		// This is the same path getUserCache reads from; here it receives a POST instead.
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.getusercache.url");
		url = baseurl + url;
		JSONObject json = new JSONObject();
		json.put("uname", uname);
		json.put("user", user);
		SignUtils.signAndPost(url, json.toString());
	}
	/**
	 * session缓存
	 * @param sid
	 * @param key
	 * @param value
	 */
	public static <T> void putSessionCacheAttribute(String sid,String key,T value){
		
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.session.url");
		url = baseurl + url;
		JSONObject json = new JSONObject();
		json.put("sid", sid);
		json.put("key", key);
		// The value is stringified with SerializUtil so that getSessionCacheAttribute can rebuild
		// it with getObjectFromStr; these two must stay paired.
		String valueString = SerializUtil.getStrFromObj(value);
		json.put("value", valueString);
		SignUtils.signAndPost(url, json.toString());
		
	}
	/**
	 * 注销用户缓存
	 * @param uname
	 */
	public static void disCacheUser(String uname){
		// A blank name is ignored, and no request is sent.
		if(StringUtils.isBlank(uname)){
			return;
		}
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.getusercache.url");
		url = baseurl + url+"?uname="+uname;
		// No body is sent; the name travels only in the query string.
		SignUtils.signAndDelete(url, null);
	}
	/**
	 * 注销session缓存
	 * @param sid
	 * @param key
	 */
	public static void removeSessionCacheAttribute(String sid,String key){
		
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.session.url");
		url = baseurl + url+"?sid="+sid+"&key="+key;
		SignUtils.signAndDelete(url, null);
	}
}
