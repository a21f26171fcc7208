/*
 * Sends HTTP POST requests and returns the response body as one string. Each public overload leads
 * into the string-body postUrl; map parameters are first joined into key=value pairs. A Cookie
 * header with tenantid, sysid and userid comes from the caller's map, or from
 * InvocationInfoProxyAdapter when no map is passed. URL and I/O failures are logged and rethrown
 * as RuntimeException, and the connection is disconnected in every case.
 */
package com.galnovex.iuap.generic.adapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpUtil {
	
	private static Logger logger = LoggerFactory.getLogger(HttpUtil.class);

	/**
	 * Passing null cookies makes postUrl take the tenant, system and user values from
	 * InvocationInfoProxyAdapter.
	 */
	public static Object doPostByCookie(String requestUrl,
			Map<String, String> params) {
		return postUrl(requestUrl, params, null);
	}

	public static Object doPostByCookie(String requestUrl,
			Map<String, String> params, Map<String, String> cookies) {
		return postUrl(requestUrl, params, cookies);
	}

	public static String doPostByCookie(String requestUrl, String paramStr,
			Map<String, String> cookies) {
		return postUrl(requestUrl, paramStr, cookies);
	}
	
	private static String postUrl(String requestUrl, String paramStr,
			Map<String, String> cookies) {
		String urlStr = requestUrl;
		StringBuffer sb = new StringBuffer();
		URL url = null;
		HttpURLConnection conn = null;

		String result = null;
		try {
			url = new URL(urlStr);

			conn = (HttpURLConnection) url.openConnection();

			if (conn instanceof HttpURLConnection) {
				// Chunked streaming sends the body in 2048-byte chunks without a Content-Length
				// header.
				conn.setChunkedStreamingMode(2048);
			}

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept", "application/json");
			conn.setRequestProperty("Content-Type", "application/json");
			// An empty cookies map gives a null string, so no Cookie header is sent; only a null
			// map falls back to the adapter values.
			if (cookies != null) {				
				String cookieStr = getCookieString(cookies);
				if (cookieStr != null) {
					conn.setRequestProperty("Cookie", cookieStr);
				}
			} else {
				conn.setRequestProperty("Cookie", getCookieString());
			}			
			
			// A null body skips writing entirely; getBytes encodes with the platform default
			// charset, while the response below is decoded as UTF-8.
			if (paramStr != null) {
				OutputStream out = conn.getOutputStream();
				try {
					out.write(paramStr.getBytes());
				} finally {
					out.close();
				}
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "utf-8"));
			try {
				String lines;
				// readLine strips line terminators, so a multi-line response comes back with its
				// lines joined without separators.
				while ((lines = reader.readLine()) != null) {
					sb.append(lines);
				}
			} finally {
				reader.close();
			}
			conn.getHeaderField("error");
		} catch (MalformedURLException e) {
			logger.error(e.getMessage(),e);
			throw new RuntimeException(
					"com.galnovex.iuap.generic.adapter.HttpUtil.postUrl,MalformedURLException"
							+ e.getMessage());
		} catch (IOException e) {
			logger.error(e.getMessage(),e);
			throw new RuntimeException(
					"com.galnovex.iuap.generic.adapter.HttpUtil.postUrl,IOException"
							+ e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		result = sb.toString();
		return result;

	}

	private static Object postUrl(String requestUrl,
			Map<String, String> params, Map<String, String> cookies) {

		String paramStr = getParameterStr(params);
		return postUrl(requestUrl, paramStr, cookies);

	}

	/**
	 * Joins entries as key=value with '&', URL-encoding each value; for example {a: "x y"} gives
	 * a=x+y, and a null value gives a=. A null or empty map returns null, which postUrl treats as
	 * having no body.
	 */
	private static String getParameterStr(Map<String, String> params) {
		String paraStr = null;
		if (params != null && params.size() > 0) {
			StringBuffer paramBulider = new StringBuffer();
			for (String key : params.keySet()) {
				paramBulider.append(key);
				paramBulider.append("=");
				try {
					paramBulider.append(key == null || key.length() == 0 || params.get(key) == null ? ""
							: URLEncoder.encode(params.get(key),
									"UTF-8"));
				} catch (UnsupportedEncodingException e) {

				}
				paramBulider.append("&");
			}
			// Drops the '&' appended after the last pair.
			paraStr = paramBulider.substring(0, paramBulider.length() - 1);
		}
		return paraStr;
	}

	private static String getCookieString() {

		return getCookieString(InvocationInfoProxyAdapter.getTenantid(),
				InvocationInfoProxyAdapter.getSysid(),
				InvocationInfoProxyAdapter.getUserid());
	}

	private static String getCookieString(Map<String, String> cookies) {
		if (cookies == null || cookies.size() == 0) {
			return null;
		} else {
			return getCookieString(cookies.get("tenantid"),
					cookies.get("sysid"), cookies.get("userid"));
		}

	}

	/**
	 * Produces tenantid=T;sysid=S;userid=U, and a null argument is appended as the text null.
	 */
	private static String getCookieString(String tenantid, String sysid,
			String userid) {

		StringBuffer st = new StringBuffer();

		st.append("tenantid");
		st.append("=");
		st.append(tenantid);

		st.append(";");

		st.append("sysid");
		st.append("=");
		st.append(sysid);

		st.append(";");
		st.append("userid");
		st.append("=");
		st.append(userid);

		return st.toString();
	}

}
