package com.galnovex.iuap.dispatch.server.util;

import com.alibaba.fastjson.JSON;
import com.galnovex.iuap.generic.adapter.HttpUtil;

import java.util.Map;

/**
 * Posts a map as a JSON body (with the current thread's tenant and system cookies) and answers the reply's text.
 */
public class HttpRequestUtil {

	public static String doPostRequest(Map<String, Object> dataMap, String url) {
		return HttpUtil.doPostByCookie(url, JSON.toJSONString(dataMap), null);
	}
}
