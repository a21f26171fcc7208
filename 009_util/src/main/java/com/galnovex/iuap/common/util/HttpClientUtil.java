/*
 * Sends HTTP GET and POST requests through one HttpClient held by the instance and returns the
 * response either as a raw string or as a map. Each request method builds a GetMethod or
 * PostMethod, copies the configured timeout onto the client's connection-manager params, executes,
 * reads the body and releases the connection in a finally block. HttpPost and HttpGet catch every
 * exception and report through a "flag"/"data" map, while httpPost and httppost let HttpException
 * and IOException reach the caller.
 */
package com.galnovex.iuap.common.util;

import com.google.gson.Gson;
import com.galnovex.uap.um.mobsm.web.util.ConfigUtil;
import com.galnovex.uap.um.utils.MALogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;

public class HttpClientUtil {
	/**
	 * Read from the "http_timeout" setting when the instance is created and used for both the
	 * connect and the socket timeout of every request.
	 */
	private int CONNECTION_TIMEOUT = ConfigUtil.getInteger("http_timeout");
	/**
	 * Shared by all request methods, so timeout changes made by one call stay on the client for
	 * later calls.
	 */
	HttpClient client = new HttpClient();

	/**
	 * post发送消息
	 */
	@SuppressWarnings({ "unchecked" })
	public Map HttpPost(Map map, String url) {
		PostMethod post = new PostMethod(url);
		Map retMap = new HashMap();
		try {
			// The caller's entries go under "body" and "head" stays empty; for example {a=1} is
			// sent as {"head":{},"body":{"a":1}}, and a null map gives an empty body.
			Map data = new HashMap();
			Map head = new HashMap();
			Map body = new HashMap();
			data.put("head", head);
			data.put("body", body);

			if (map != null) {
				for (Object key : map.keySet()) {
					body.put(key, map.get(key));
				}
			}

			Gson gson = new Gson();
			String str = gson.toJson(data);
			
			RequestEntity re = new StringRequestEntity(str, "application/json", "utf-8");
			post.setRequestEntity(re);

			client.getHttpConnectionManager().getParams().setConnectionTimeout(CONNECTION_TIMEOUT);
			client.getHttpConnectionManager().getParams().setSoTimeout(CONNECTION_TIMEOUT);
			client.executeMethod(post);

			post.getResponseHeaders();
			// The body is read for every status; when the status is not 200 it is dropped and the
			// status text is returned in "data" instead.
			String dataStr = getRespMsgByBodyStream(post.getResponseBodyAsStream());
			
			if(post.getStatusCode() == 200){
				retMap.put("flag", 0);// 表示post 成功
				retMap.put("data", dataStr);
				MALogger.info("EMMPostLog:[" + post.getStatusCode() + "][" + url + "]" + dataStr);
			}else{
				retMap.put("flag", 1);
				retMap.put("data", post.getStatusText());
				MALogger.info("EMMPostLog:[" + post.getStatusCode() + "][" + url + "]" + post.getStatusText());
			}				
			
		} catch (Exception e) {
			// Any failure, including a connection or timeout error from executeMethod, yields flag
			// 1 with the exception message, which can be null.
			retMap.put("flag", 1);
			retMap.put("data", e.getMessage());
			MALogger.error("EMMPostLog:[EX][" + url + "]" + e.getMessage());
			MALogger.error("EMMPostLog:" + e);
		} finally {
			// Runs on success and failure alike, so the connection goes back to the manager on
			// every path.
			post.releaseConnection();
		}
		return retMap;
	}

	/**
	 * Returns the response body whatever the status code; a null jsonStr sends the POST with no
	 * entity, and only a single header can be set.
	 */
	public String httpPost(String jsonStr, String url, Header header) throws HttpException, IOException {
		PostMethod post = new PostMethod(url);

		if (jsonStr != null) {
			RequestEntity entity = new StringRequestEntity(jsonStr, "application/json", "utf-8");
			post.setRequestEntity(entity);
		}

		if (header != null) {
			post.setRequestHeader(header);
		}

		client.getHttpConnectionManager().getParams().setConnectionTimeout(CONNECTION_TIMEOUT); // 设置连接时间
		client.getHttpConnectionManager().getParams().setSoTimeout(CONNECTION_TIMEOUT); // 设置请求超时时间
		try {
			client.executeMethod(post);
			return post.getResponseBodyAsString();
		} finally {
			post.releaseConnection();
		}
	}

	/**
	 * Sends the parameters as form fields and returns the response headers under "headers" and the
	 * body string under "body".
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Map httppost(Map<String, String> parameterMap, String url, Map<String, String> headMap) throws HttpException, IOException {
		Map retMap = new HashMap();
		PostMethod postMethod = new PostMethod(url);
		if (parameterMap != null && !parameterMap.isEmpty()) {
			for (Map.Entry<String, String> entry : parameterMap.entrySet()) {
				postMethod.addParameter(entry.getKey(), entry.getValue());
			}
		}
		if (headMap != null) {
			Iterator<String> itheadMap = headMap.keySet().iterator();
			while (itheadMap.hasNext()) {
				String key = itheadMap.next();
				// setRequestHeader replaces any earlier header with the same name rather than
				// adding a second one.
				postMethod.setRequestHeader(key, headMap.get(key));
			}
		}
		client.getHttpConnectionManager().getParams().setConnectionTimeout(CONNECTION_TIMEOUT);
		client.getHttpConnectionManager().getParams().setSoTimeout(CONNECTION_TIMEOUT);
		try {
			client.executeMethod(postMethod);

			Header responseHeader[] = postMethod.getResponseHeaders();
			// The body is read inside the try so it is taken before releaseConnection in the
			// finally block.
			String responseBody = postMethod.getResponseBodyAsString();
			retMap.put("headers", responseHeader);
			retMap.put("body", responseBody);
			return retMap;
		} finally {
			postMethod.releaseConnection();
		}
	}

	/**
	 * Uses the same flag convention as HttpPost: 0 with the body for status 200, otherwise 1 with
	 * the status text or exception message.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Map HttpGet(String url, Map<String, String> headMap) {
		GetMethod getMethod = new GetMethod(url);
		if (headMap != null) {
			Set<Map.Entry<String, String>> set = headMap.entrySet();
			for (Map.Entry<String, String> item : set) {
				String key = item.getKey();
				String value = item.getValue();
				getMethod.setRequestHeader(key, value);
			}
		}
		Map retMap = new HashMap();		
		try {
			client.getHttpConnectionManager().getParams().setConnectionTimeout(CONNECTION_TIMEOUT);
			client.getHttpConnectionManager().getParams().setSoTimeout(CONNECTION_TIMEOUT);

			client.executeMethod(getMethod);
			String dataStr = getRespMsgByBodyStream(getMethod.getResponseBodyAsStream());
			
			if(getMethod.getStatusCode() == 200){
				retMap.put("flag", 0);// 表示get 成功
				retMap.put("data", dataStr);
				MALogger.info("EMMgetLog:[" + getMethod.getStatusCode() + "][" + url + "]" + dataStr);
			}else{
				retMap.put("flag", 1);
				retMap.put("data", getMethod.getStatusText());
				MALogger.info("EMMgetLog:[" + getMethod.getStatusCode() + "][" + url + "]" + getMethod.getStatusText());
			}				
		} catch (Exception e) {
			retMap.put("flag", 1);
			retMap.put("data", e.getMessage());
			MALogger.error("EMMgetLog:[EX][" + url + "]" + e.getMessage());
			MALogger.error("EMMgetLog:" + e);
		} finally {
			getMethod.releaseConnection();
		}		
		
		return retMap;
	}

	/**
	 * Gives the body only for HTTP 200 and an empty string for any other status.
	 */
	private static String getResponse(HttpMethodBase method) throws IOException {
		String body = "";
		if (method.getStatusCode() == HttpURLConnection.HTTP_OK) {
			body = getRespMsgByBodyStream(method.getResponseBodyAsStream());
		}
		return body;
	}

	public void setReqTimeOut(Integer timeout) {
		// Sets the socket timeout on the client-level params, which are separate from the
		// connection-manager params each request method sets from CONNECTION_TIMEOUT.
		client.getParams().setParameter("http.socket.timeout", timeout);
	}

	/**
	 * Decodes the stream as UTF-8 whatever charset the server declares, joining lines with no
	 * separator, so "a\nb" becomes "ab".
	 */
	public static String getRespMsgByBodyStream(InputStream in) {
		BufferedReader br = null;
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(in, "UTF-8");
			br = new BufferedReader(isr);
			String line = null;
			StringBuffer sb = new StringBuffer();
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			MALogger.info("http response is: " + sb.toString());
			return sb.toString();
		} catch (IOException e) {
			// A read error is logged at info level and ends in the empty string below, not an
			// exception.
			MALogger.info("io exception when send http." + e);
		} 
		return "" ;
	}
}
