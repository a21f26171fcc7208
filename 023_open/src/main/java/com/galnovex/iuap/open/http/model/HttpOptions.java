/*
 * Carries optional HTTP client settings: a retry count, three timeouts in milliseconds and
 * connection pool limits. Setters return this so settings chain, and a null field means the value
 * is unset. AbstractInvoke uses a caller's instance as given, or builds one from the open
 * configuration bundle, writing null into any setting whose property is blank.
 */
package com.galnovex.iuap.open.http.model;

/**
 * @Description: http可选配置参数
 */
public class HttpOptions {

  /**
   * A single shared instance; its setters change it in place for everyone holding this reference.
   */
  public static final HttpOptions DEFAULT_HTTP_OPTION = new HttpOptions();

  /* http-retryCount 默认无重连 */
  private Integer retryCount;

  /* http-connectionTimeout, 单位ms */
  private Integer connectionTimeout = 5000;

  /* http-connectionRequestTimeout, 单位ms */
  private Integer connectionRequestTimeout = 5000;

  /* http-socketTimeout, 单位ms */
  private Integer socketTimeout = 5000;

  /* httpClient最大连接量 */
  private Integer httpMaxTotal;

  /* httpClient每个路由最大连接量 */
  private Integer httpMaxPerRoute;

  /**
   * @return the retryCount
   */
  public Integer getRetryCount() {
    return retryCount;
  }

  /**
   * @param retryCount the retryCount to set
   */
  public HttpOptions setRetryCount(Integer retryCount) {
    this.retryCount = retryCount;
    return this;
  }

  /**
   * @return the connectionTimeout
   */
  public Integer getConnectionTimeout() {
    return connectionTimeout;
  }

  /**
   * @param connectionTimeout the connectionTimeout to set
   */
  public HttpOptions setConnectionTimeout(Integer connectionTimeout) {
    // Passing null replaces the 5000 ms default; nothing in this class restores it.
    this.connectionTimeout = connectionTimeout;
    return this;
  }

  /**
   * @return the connectionRequestTimeout
   */
  public Integer getConnectionRequestTimeout() {
    return connectionRequestTimeout;
  }

  /**
   * @param connectionRequestTimeout the connectionRequestTimeout to set
   */
  public HttpOptions setConnectionRequestTimeout(Integer connectionRequestTimeout) {
    this.connectionRequestTimeout = connectionRequestTimeout;
    return this;
  }

  /**
   * @return the socketTimeout
   */
  public Integer getSocketTimeout() {
    return socketTimeout;
  }

  /**
   * @param socketTimeout the socketTimeout to set
   */
  public HttpOptions setSocketTimeout(Integer socketTimeout) {
    this.socketTimeout = socketTimeout;
    return this;
  }

  public Integer getHttpMaxTotal() {
    return httpMaxTotal;
  }

  /**
   * The pool limits have no default, so they stay null unless set.
   */
  public HttpOptions setHttpMaxTotal(Integer httpMaxTotal) {
    this.httpMaxTotal = httpMaxTotal;
    return this;
  }

  public Integer getHttpMaxPerRoute() {
    return httpMaxPerRoute;
  }

  public HttpOptions setHttpMaxPerRoute(Integer httpMaxPerRoute) {
    this.httpMaxPerRoute = httpMaxPerRoute;
    return this;
  }

  @Override
  public String toString() {
    // Lists all six settings, printing null for unset ones, e.g. HttpOptions{retryCount=null,
    // connectionTimeout=5000, ...} for a new instance.
    final StringBuilder sb = new StringBuilder("HttpOptions{");
    sb.append("retryCount=").append(retryCount);
    sb.append(", connectionTimeout=").append(connectionTimeout);
    sb.append(", connectionRequestTimeout=").append(connectionRequestTimeout);
    sb.append(", socketTimeout=").append(socketTimeout);
    sb.append(", httpMaxTotal=").append(httpMaxTotal);
    sb.append(", httpMaxPerRoute=").append(httpMaxPerRoute);
    sb.append('}');
    return sb.toString();
  }

}
