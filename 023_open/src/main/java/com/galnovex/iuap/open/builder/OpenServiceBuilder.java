/*
 * Collects the settings one API call needs: application key and secret, an environment name,
 * optional auth and API domain overrides, a flag that adds a transaction header, and HTTP options.
 * Instances are filled through the chained setters (each returns this) or the constructors, then
 * read by AbstractInvoke.paramTransfer and assembleHttpOptions before any request is sent.
 */
package com.galnovex.iuap.open.builder;

import com.galnovex.iuap.open.http.model.HttpOptions;

public class OpenServiceBuilder {
  
  /**
   * Must be non-blank by the time paramTransfer runs, which asserts it; together with appSecret
   * and the tenant it forms the token cache key.
   */
  private String appKey;
  
  private String appSecret;
  
  /**
   * 环境参数: pre=预发布环境，daily=日常环境，prod=生产环境（默认）
   */
  private String env;
  
  /**
   * 认证域名,优先级高于env
   */
  private String authDomain;
  
  /**
   * 应用域名，优先级高于env
   */
  private String apiDomain;
  
  /**
   * When true, paramTransfer adds a ytsEnable header with the value true to every request built
   * from this builder.
   */
  private boolean ytsTransaction;
  
  /**
   * Http配置参数,若为空则采用系统自设默认值
   */
  private HttpOptions httpOptions;
  
  /**
   * Leaves every field null and ytsTransaction false, so env later falls back to prod and HTTP
   * options come from the open configuration bundle.
   */
  public OpenServiceBuilder() {
  }

  /**
   * @deprecated 建议用无参构造函数再set
   * 
   * @param appKey 连接器Key
   * @param appSecret 连接器Secret
   * @param env 环境参数: pre=预发布环境，daily=日常环境，prod=生产环境（默认）
   * @param httpOptions Http配置参数,若为空则采用系统自设默认值
   */
  @Deprecated
  public OpenServiceBuilder(String appKey, String appSecret, String env, HttpOptions httpOptions) {
    this.appKey = appKey;
    this.appSecret = appSecret;
    this.env = env;
    this.httpOptions = httpOptions;
  }
  
  /**
   * @param appKey 连接器Key
   * @param appSecret 连接器Secret
   * @param authDomain 认证域名
   */
  public OpenServiceBuilder(String appKey, String appSecret, String authDomain) {
    // No env or apiDomain is set here; domains are derived from env only when both domain fields
    // are blank, so apiDomain stays null unless set afterwards.
    this.appKey = appKey;
    this.appSecret = appSecret;
    this.authDomain = authDomain;
  }

  /**
   * @param appKey 连接器Key
   * @param appSecret 连接器Secret
   * @param authDomain 认证域名
   * @param apiDomain 应用域名
   */
  public OpenServiceBuilder(String appKey, String appSecret, String authDomain, String apiDomain) {
    this.appKey = appKey;
    this.appSecret = appSecret;
    this.authDomain = authDomain;
    this.apiDomain = apiDomain;
  }

  public static OpenServiceBuilder builder(){
    return new OpenServiceBuilder();
  }

  public String getAppKey() {
    return appKey;
  }

  public OpenServiceBuilder setAppKey(String appKey) {
    this.appKey = appKey;
    return this;
  }

  public String getAppSecret() {
    return appSecret;
  }

  public OpenServiceBuilder setAppSecret(String appSecret) {
    this.appSecret = appSecret;
    return this;
  }

  public String getEnv() {
    return env;
  }

  public OpenServiceBuilder setEnv(String env) {
    this.env = env;
    return this;
  }

  public String getAuthDomain() {
    return authDomain;
  }

  public OpenServiceBuilder setAuthDomain(String authDomain) {
    this.authDomain = authDomain;
    return this;
  }

  public String getApiDomain() {
    return apiDomain;
  }

  public OpenServiceBuilder setApiDomain(String apiDomain) {
    this.apiDomain = apiDomain;
    return this;
  }

  public HttpOptions getHttpOptions() {
    return httpOptions;
  }

  public OpenServiceBuilder setHttpOptions(HttpOptions httpOptions) {
    this.httpOptions = httpOptions;
    return this;
  }

  public boolean isYtsTransaction() {
    return ytsTransaction;
  }

  public OpenServiceBuilder setYtsTransaction(boolean ytsTransaction) {
    this.ytsTransaction = ytsTransaction;
    return this;
  }

}
