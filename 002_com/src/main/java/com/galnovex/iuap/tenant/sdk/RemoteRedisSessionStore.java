/*
 * Sends every operation as a signed HTTP call to the tenant center; the URL is the base-url
 * property followed by an inner path property. Get and remove pass sid and key as URL-encoded
 * query parameters. Put posts JSON with sid, key and the value serialized to a string, and get
 * deserializes the response body. Nothing is cached locally, so one isLogin call makes two GET
 * requests: one for the user and one for the seed.
 */
package com.galnovex.iuap.tenant.sdk;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.sf.json.JSONObject;

import uap.web.cache.utils.SerializUtil;
import uap.web.utils.CasClientPropertyUtil;
import uap.web.utils.sign.SignUtils;

/**
 * 基于Rest的Redis Session Store
 *
 */
public class RemoteRedisSessionStore extends AbstractSessionStore {
	
	public String findSeed() {
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.findseed.url");
		url = baseurl+url;
		// The response body is returned as-is as the seed.
		String result = SignUtils.signAndGet(url);
		return result;
	}

	public <T extends Serializable> T getSessionCacheAttribute(String sid, String key) {
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.session.url");
		// Example: sid "app_tenant_assertion" and key "a b" give
		// "?sid=app_tenant_assertion&key=a+b", because URLEncoder turns a space into '+'.
		url = baseurl+url + "?sid="+encodeParam(sid)+"&key="+encodeParam(key);
		String result = SignUtils.signAndGet(url);
		return (T)SerializUtil.getObjectFromStr(result);
	}

	public <T extends Serializable> void putSessionCacheAttribute(String sid, String key, T value) {
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.session.url");
		url = baseurl+url;
		JSONObject json = new JSONObject();
		json.put("sid", sid);
		json.put("key", key);
		// The value travels as a string inside the JSON, and getSessionCacheAttribute reverses
		// this with SerializUtil.getObjectFromStr.
		String valueString = SerializUtil.getStrFromObj(value);
		json.put("value", valueString);
		SignUtils.signAndPost(url, json.toString());
	}

	public void removeSessionCacheAttribute(String sid, String key) {
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.session.url");
		url = baseurl+url + "?sid="+encodeParam(sid)+"&key="+encodeParam(key);
		SignUtils.signAndDelete(url, null);
	}

	private static String encodeParam(String value) {
		try {
			// A null value is sent as the text "null" because of String.valueOf. UTF-8 is a
			// charset every Java runtime must support.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new CasClientRuntimeException(e);
		}
	}
}
