/*
 * Sends HTTP calls with Apache HttpClient and returns the status code plus the UTF-8 body text.
 * The three public entry points differ only in how they build the request. GET puts both params
 * and queries into the URL; form POST puts params into a UTF-8 form body and queries into the URL;
 * JSON POST sends the given string as application/json. All of them end in execute, which applies
 * timeouts and headers, builds a client from the pool and retry settings, runs the call and closes
 * client and response.
 */
package com.galnovex.iuap.open.http;

import com.galnovex.iuap.open.http.model.HttpOptions;
import com.galnovex.iuap.open.http.model.HttpRequest;
import com.galnovex.iuap.open.http.model.HttpResponse;
import com.galnovex.iuap.open.utils.UrlUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * GET, form POST and JSON POST to the open platform, with the timeouts and retries of HttpOptions.
 */
public class HttpClientUtil {

  public static HttpResponse httpGet(HttpRequest request, HttpOptions options) throws IOException {
    // Params are appended first, then queries; both pass through withQueries, so both get
    // URL-encoded values.
    return execute(new HttpGet(withQueries(withQueries(request.getUrl(), request.getParams()), request.getQueries())), request.getHeaders(), options);
  }

  public static HttpResponse httpPost(HttpRequest request, HttpOptions options) throws IOException {
    HttpPost post = new HttpPost(withQueries(request.getUrl(), request.getQueries()));
    // With null params no entity is set, and the POST goes out with an empty body.
    if (request.getParams() != null) {
      List<NameValuePair> pairs = new ArrayList<>();
      for (Map.Entry<String, String> param : request.getParams().entrySet()) {
        pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
      }
      post.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
    }
    return execute(post, request.getHeaders(), options);
  }

  public static HttpResponse httpPostJson(String url, String json, Map<String, String> headers, Map<String, String> queries, HttpOptions options) throws IOException {
    HttpPost post = new HttpPost(withQueries(url, queries));
    if (json != null) {
      post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
    }
    return execute(post, headers, options);
  }

  private static String withQueries(String url, Map<String, String> queries) throws IOException {
    if (queries != null) {
      for (Map.Entry<String, String> query : queries.entrySet()) {
        // Only the value is encoded; the key reaches UrlUtil as is. For example, the value "a b"
        // becomes "a+b" under URLEncoder.
        url = UrlUtil.addUrlParams(url, query.getKey(), URLEncoder.encode(query.getValue(), "UTF-8"));
      }
    }
    return url;
  }

  private static HttpResponse execute(HttpRequestBase request, Map<String, String> headers, HttpOptions options) throws IOException {
    // A null options falls back to the shared default, so each getter below is called on a
    // non-null object.
    if (options == null) {
      options = HttpOptions.DEFAULT_HTTP_OPTION;
    }
    // Each timeout is set only when present; unset ones keep RequestConfig's defaults.
    RequestConfig.Builder config = RequestConfig.custom();
    if (options.getConnectionTimeout() != null) {
      config.setConnectTimeout(options.getConnectionTimeout());
    }
    if (options.getConnectionRequestTimeout() != null) {
      config.setConnectionRequestTimeout(options.getConnectionRequestTimeout());
    }
    if (options.getSocketTimeout() != null) {
      config.setSocketTimeout(options.getSocketTimeout());
    }
    request.setConfig(config.build());
    if (headers != null) {
      for (Map.Entry<String, String> header : headers.entrySet()) {
        request.setHeader(header.getKey(), header.getValue());
      }
    }
    HttpClientBuilder builder = HttpClientBuilder.create();
    if (options.getRetryCount() != null) {
      // The false flag keeps requests that were already sent from being retried; only failures
      // before sending count toward retryCount.
      builder.setRetryHandler(new DefaultHttpRequestRetryHandler(options.getRetryCount(), false));
    }
    if (options.getHttpMaxTotal() != null) {
      builder.setMaxConnTotal(options.getHttpMaxTotal());
    }
    if (options.getHttpMaxPerRoute() != null) {
      builder.setMaxConnPerRoute(options.getHttpMaxPerRoute());
    }
    // Try-with-resources closes response and client, so the client and its connection pool live
    // only for this one call.
    try (CloseableHttpClient client = builder.build(); CloseableHttpResponse response = client.execute(request)) {
      // A response without an entity yields a null result, not an empty string.
      String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
      return new HttpResponse(response.getStatusLine().getStatusCode(), body);
    }
  }
}
