/*
 * Both send methods resolve the URL, build the same ordered header map from the event, and post an
 * empty form body through HttpTookit, returning the raw reply text. The signed variant first
 * appends a ts parameter with the current milliseconds. It then derives a SignProp from that final
 * URL and signs it with the signer for the node code and key, so the timestamp is covered by the
 * signature.
 */
package com.galnovex.iuap.event.manager.sign;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.event.BusinessEvent;
import com.galnovex.iuap.event.manager.exception.BusinessException;
import com.galnovex.iuap.event.manager.rabbitmq.EventConfigUtil;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.utils.SignPropGenerator;
import com.galnovex.iuap.utils.HttpTookit;

import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 把事件POST给订阅节点的接收地址: 事件内容放在请求头(sourceID, eventType, tenantCode, userObject为JSON文本, uuid)。
 * 不带主机的接收地址(以/开头)是事件中心自身的地址, 取event.manager.url的协议、主机和端口。
 */
public class HttpRequestUtil {

	public static String doPostRequest(BusinessEvent event, String url) throws Exception {
		return HttpTookit.doPost(resolve(url), new HashMap<String, String>(), eventHeaders(event));
	}

	/**
	 * 带时间戳签名后POST, 请求头带sign和appId(节点编码)
	 */
	public static String doSignPostRequest(BusinessEvent event, String url, String key, String queueName) throws Exception {
		url = resolve(url);
		// Example: a path /recv becomes /recv?ts=<millis>, and /recv?a=1 becomes
		// /recv?a=1&ts=<millis>. This must happen before genSignProp, so that the signed URL is
		// the one posted.
		url += (url.contains("?") ? "&" : "?") + "ts=" + System.currentTimeMillis();
		SignProp prop = SignPropGenerator.genSignProp(url);
		Map<String, String> headers = eventHeaders(event);
		headers.put("sign", EventClientSignFactory.getSigner(queueName, key).sign(prop));
		headers.put("appId", queueName);
		return HttpTookit.doPost(url, new HashMap<String, String>(), headers);
	}

	private static Map<String, String> eventHeaders(BusinessEvent event) {
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("sourceID", event.getSourceID());
		headers.put("eventType", event.getEventType());
		// The tenantCode header is left out, not sent empty, when the event has none.
		if (event.getTenantCode() != null) {
			headers.put("tenantCode", event.getTenantCode());
		}
		// from the SDK the user object arrives as JSON text already
		Object userObject = event.getUserObject();
		headers.put("userObject", userObject instanceof String ? (String) userObject : JSONObject.toJSONString(userObject));
		headers.put("uuid", event.getUuid());
		return headers;
	}

	private static String resolve(String url) throws Exception {
		if (!url.startsWith("/")) {
			return url;
		}
		// java.net.URL resolution of a path starting with / replaces the base's whole path,
		// keeping only its scheme, host and port.
		return new URL(new URL(EventConfigUtil.getPropertie(EventConfigUtil.EVENT_MANAGER_URL)), url).toString();
	}
}
