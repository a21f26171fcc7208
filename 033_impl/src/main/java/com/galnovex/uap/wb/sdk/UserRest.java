/*
 * Posts a signed form to the workbench user paging service and parses the reply with fastjson.
 */
package com.galnovex.uap.wb.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import uap.web.utils.CasClientPropertyUtil;
import uap.web.utils.sign.SignUtils;

/**
 * 工作台用户服务的客户端
 */
public class UserRest {

	/**
	 * 分页查询用户: 以签名的表单POST发送查询条件, 返回服务的应答
	 */
	public static JSONObject pagingList(Map<String, String> searchMap) {
		// The base address comes from outer configuration and the endpoint path from inner
		// configuration.
		String url = CasClientPropertyUtil.getPropertyByKey("workbench.base.url")
				+ CasClientPropertyUtil.getInnerPropertyByKey("workbench.user.pagingList.url");
		String result = SignUtils.signAndPost(url, searchMap);
		// A null result becomes an exception that names the URL.
		if (result == null) {
			throw new IllegalStateException("no answer from " + url);
		}
		return JSON.parseObject(result);
	}
}
