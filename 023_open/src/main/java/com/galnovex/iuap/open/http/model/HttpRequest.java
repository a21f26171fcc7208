package com.galnovex.iuap.open.http.model;

import java.util.Map;

/**
 * One request to the open platform: URL, parameters (query for GET, form body for POST), headers and extra
 * query parameters.
 */
public class HttpRequest {

  private String url;
  private Map<String, String> params;
  private Map<String, String> headers;
  private Map<String, String> queries;

  public String getUrl() {
    return url;
  }

  public HttpRequest setUrl(String url) {
    this.url = url;
    return this;
  }

  public Map<String, String> getParams() {
    return params;
  }

  public HttpRequest setParams(Map<String, String> params) {
    this.params = params;
    return this;
  }

  public Map<String, String> getHeaders() {
    return headers;
  }

  public HttpRequest setHeaders(Map<String, String> headers) {
    this.headers = headers;
    return this;
  }

  public Map<String, String> getQueries() {
    return queries;
  }

  public HttpRequest setQueries(Map<String, String> queries) {
    this.queries = queries;
    return this;
  }
}
