/*
 * Sends a cloud-market order to the operations service. Each string entry in the map becomes a
 * field of a JSON object, which is posted signed to the configured booking URL. The raw response
 * string is returned.
 */
package com.galnovex.iuap.tenant.sdk;

import java.util.Map;

import net.sf.json.JSONObject;

import uap.web.utils.CasClientPropertyUtil;
import uap.web.utils.sign.SignUtils;

/**
 * @Title: MarketCenter.java
 * @Package com.galnovex.iuap.tenant.sdk
 * @Description:
 */
public class MarketCenter {

	/**
	 * 
	 * @Title: booking
	 * @Description: 云市场订购
	 * @throws
	 */
	public static String booking(Map<String, String> orderInfo) {
		// 获取URL
		String baseurl = CasClientPropertyUtil
				.getPropertyByKey("tenant.operations.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.operations.booking.url");
		url = baseurl + url;
		
		// 参数化
		String result = SignUtils.signAndPost(url, JSONObject.fromObject(orderInfo).toString());
		return result;
	}

}
