/*
 * Holds shared string keys: JSON field names read from token responses, environment names looked
 * up in AbstractInvoke's domain table, property names read from the open configuration bundle, and
 * parameter names used when signing token requests.
 */
package com.galnovex.iuap.open.constants;

public class Constant {
  public static final String ACCESS_TOKEN = "access_token";

  public static final String EXPIRE = "expire";
  
  /**
   * Compared, ignoring case, with the whole response body; a match makes EcoInvoke fetch a new
   * token and retry once.
   */
  public static final String ILLEGAL_TOKEN = "{\"code\":\"310036\",\"message\":\"非法token\"}";

  //配置文件名称
  public static final String CONFIG_OPEN_TOKEN = "open";
  
  public static final String ENV_TEST = "test";
  public static final String ENV_DAILY = "daily";
  public static final String ENV_PRE = "pre";
  public static final String ENV_DBOX = "dbox";
  public static final String ENV_PROD = "prod"; //默认
  public static final String ENV_STAGE = "stage";
  
  public static final String HTTP_RETRY_COUNT = "retryCount"; //http重连次数
  public static final String HTTP_CONNECTION_REQUEST_TIMEOUT = "connectionRequestTimeout";
  public static final String HTTP_SOCKET_TIMEOUT = "socketTimeout"; //http-readTimeout
  public static final String HTTP_CONNECTION_TIMEOUT = "connectionTimeout";
  
  public static final String APPKEY = "appKey";
  public static final String SUITE_KEY = "suiteKey";
  public static final String TENANT_ID = "tenantId"; 
  public static final String APPSECRET = "appSecret";
  public static final String SUITE_TICKET = "suiteTicket";
  public static final String TIMESTAMP = "timestamp";
  public static final String SIGNATURE = "signature";
  
  public static final String ENV = "env";
  public static final String AUTH_DOMAIN = "authDomain";
  public static final String API_DOMAIN = "apiDomain";
  
  /**
   * Joins key, secret and tenant into token cache keys, e.g. k###s###t.
   */
  public static final String SEPARATOR = "###";
  
  public static final String YTS_ENABLE = "ytsEnable";
  public static final String YTS_TRANSACTION = "ytsTransaction";
  
}
