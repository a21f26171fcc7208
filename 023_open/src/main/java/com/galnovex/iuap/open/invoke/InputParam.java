/*
 * Describes one API request: url, HTTP method, content type, query, headers and a body object, set
 * through chained setters and read by paramTransfer.
 */
package com.galnovex.iuap.open.invoke;

import java.util.Map;

/**
 * 输入参数
 */
public class InputParam {
	
	/**
	 * Either a full address starting with http or a path that paramTransfer prefixes with the API
	 * domain; must be non-blank.
	 */
	private String url;
	
	private String method;
	
	private String contentType;
	
	private Map<String, String> query;
	
	/**
	 * May be null, in which case paramTransfer uses an empty map; otherwise paramTransfer may add
	 * a ytsEnable entry to this map.
	 */
	private Map<String, String> header;
	
	private Object body;

	public String getUrl() {
		return url;
	}

	public InputParam setUrl(String url) {
		this.url = url;
		return this;
	}

	public String getMethod() {
		return method;
	}

	public InputParam setMethod(String method) {
		this.method = method;
		return this;
	}

	public String getContentType() {
		return contentType;
	}

	public InputParam setContentType(String contentType) {
		this.contentType = contentType;
		return this;
	}

	public Map<String, String> getQuery() {
		return query;
	}

	public InputParam setQuery(Map<String, String> query) {
		this.query = query;
		return this;
	}

	public Map<String, String> getHeader() {
		return header;
	}

	public InputParam setHeader(Map<String, String> header) {
		this.header = header;
		return this;
	}

	public Object getBody() {
		return body;
	}

	public InputParam setBody(Object body) {
		this.body = body;
		return this;
	}


}
