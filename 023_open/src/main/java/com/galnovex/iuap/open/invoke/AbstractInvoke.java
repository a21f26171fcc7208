/*
 * Shared machinery for calling the open API: subclasses supply getToken and getResult, while the
 * static helpers here resolve request values, choose HTTP options, cache tokens and send requests.
 * A call runs paramTransfer, then assembleHttpOptions, then looks up tokenMap by getTokenCacheKey,
 * calls getToken only on a miss, and finally call. Three static maps are shared by every instance
 * and thread: map holds the open configuration bundle, tokenUrlMap the base address per
 * environment, and tokenMap cached tokens that expire individually.
 */
package com.galnovex.iuap.open.invoke;

import com.galnovex.iuap.open.builder.OpenServiceBuilder;
import com.galnovex.iuap.open.constants.Constant;
import com.galnovex.iuap.open.http.HttpClientUtil;
import com.galnovex.iuap.open.http.model.HttpOptions;
import com.galnovex.iuap.open.http.model.HttpRequest;
import com.galnovex.iuap.open.http.model.HttpResponse;
import com.galnovex.iuap.open.module.Result;
import com.galnovex.iuap.open.utils.AssertUtil;
import com.galnovex.iuap.open.utils.BeanJsonConvertUtil;
import com.galnovex.iuap.open.utils.UrlUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import net.jodah.expiringmap.ExpiringMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 发起请求抽象
 */
public abstract class AbstractInvoke {

  private static final Logger log = LoggerFactory.getLogger(AbstractInvoke.class);

  public static Map<String, String> map = new HashMap<>();

  protected static Map<String, String> tokenUrlMap = new HashMap<>();

  /**
   * Variable expiration lets each token carry its own lifetime, set from the expire value of the
   * token response.
   */
  protected static ExpiringMap<String, String> tokenMap = ExpiringMap.builder().variableExpiration().build(); //token缓存map

  abstract String getToken(String suiteKey, String suiteSecret, String tenantId, String suiteTicket,
                           String authUrl, HttpOptions httpOptions);

  abstract HttpResponse getResult(OpenServiceBuilder openServiceBuilder, InputParam inputParam,
                                  String tenantId, String suiteTicket);


  /**
   * TokenCache Key获取
   *
   * @param appKey
   * @param appSecret
   * @param tenantId
   * @return
   */
  protected static String getTokenCacheKey(String appKey, String appSecret, String tenantId) {
    // A blank tenant (null, empty or whitespace) drops the third part, e.g. appKey k and secret s
    // give k###s, and tenant t adds ###t.
    String result;
    if (StringUtils.isBlank(tenantId)) {
      result = appKey + Constant.SEPARATOR + appSecret;
    } else {
      result = appKey + Constant.SEPARATOR + appSecret + Constant.SEPARATOR + tenantId;
    }
    return result;
  }

  static {
    //各环境对应域名
    tokenUrlMap.put(Constant.ENV_DAILY, "https://daily.open-platform.example");
    tokenUrlMap.put(Constant.ENV_PRE, "https://pre.open-platform.example");
    tokenUrlMap.put(Constant.ENV_PROD, "https://prod.open-platform.example");
    tokenUrlMap.put(Constant.ENV_DBOX, "https://dbox.open-platform.example");
    tokenUrlMap.put(Constant.ENV_TEST, "https://test.open-platform.example");
    tokenUrlMap.put(Constant.ENV_STAGE, "https://stage.open-platform.example");

    // The bundle named open must be on the classpath; otherwise getBundle throws and the class
    // cannot be initialised. Every key is copied so later reads need no bundle.
    ResourceBundle bundle = ResourceBundle.getBundle("open", Locale.getDefault());
    for (String s : bundle.keySet()) {
      map.put(s, bundle.getString(s));
    }
  }

  protected static HttpResponse call(String url, String accessToken, String method, Map<String, String> query, Map<String, String> header, String bodyStr, HttpOptions httpOptions, String contentType) {
    // The token goes into the URL's access_token parameter for both GET and POST.
    url = UrlUtil.addUrlParams(url, Constant.ACCESS_TOKEN, accessToken);
    HttpResponse httpResponse = null;
    HttpRequest httpRequest = new HttpRequest();
    try {
      // The method is matched ignoring case; any method other than GET or POST sends nothing and
      // returns null.
      if (StringUtils.equalsIgnoreCase(HttpGet.METHOD_NAME, method)) {
        httpRequest.setParams(query).setHeaders(header).setUrl(url);
        httpResponse = HttpClientUtil.httpGet(httpRequest, httpOptions);
      } else if (StringUtils.equalsIgnoreCase(HttpPost.METHOD_NAME, method)) {
        // JSON is chosen when the content type contains the JSON MIME type, so a value with a
        // charset suffix still matches; the form branch needs an exact, case-insensitive match, so
        // at most one branch runs and other types return null.
        if (StringUtils.contains(contentType, ContentType.APPLICATION_JSON.getMimeType())) {
          httpResponse = HttpClientUtil.httpPostJson(url, bodyStr, header, query, httpOptions);
        }
        if (StringUtils.equalsIgnoreCase(contentType, ContentType.APPLICATION_FORM_URLENCODED.getMimeType())) {
          // For form posts the body, already JSON from paramTransfer, is turned back into a string
          // map and sent as form parameters, with query kept separate.
          Map<String, String> bodyMap = BeanJsonConvertUtil.jsonToMap(bodyStr, String.class, String.class);
          httpRequest.setUrl(url).setParams(bodyMap).setHeaders(header).setQueries(query);
          httpResponse = HttpClientUtil.httpPost(httpRequest, httpOptions);
        }
      }
    } catch (Exception e) {
      log.error("调用OpenAPI出现异常", e);
      throw new RuntimeException("调用OpenAPI出现异常" + e.getMessage(), e);
    }
    return httpResponse;
  }

  /**
   * 若调用方未传入Http配置则取默认
   *
   * @param openServiceBuilder
   * @return
   */
  protected static HttpOptions assembleHttpOptions(OpenServiceBuilder openServiceBuilder) {
    HttpOptions httpOptions = openServiceBuilder.getHttpOptions();
    // A caller-supplied HttpOptions is used unchanged; only when it is null are settings read from
    // the bundle. A blank or missing property sets that field to null, replacing the 5000 ms
    // default, and a non-numeric value makes Integer.valueOf throw NumberFormatException.
    if (null == httpOptions) {
      httpOptions = new HttpOptions();
      String retryCount = map.get(Constant.HTTP_RETRY_COUNT);
      String connectionRequestTimeout = map.get(Constant.HTTP_CONNECTION_REQUEST_TIMEOUT);
      String socketTimeout = map.get(Constant.HTTP_SOCKET_TIMEOUT);
      String connectionTimeout = map.get(Constant.HTTP_CONNECTION_TIMEOUT);
      httpOptions.setRetryCount(StringUtils.isBlank(retryCount) ? null : Integer.valueOf(retryCount));
      httpOptions.setConnectionRequestTimeout(StringUtils.isBlank(connectionRequestTimeout) ? null : Integer.valueOf(connectionRequestTimeout));
      httpOptions.setSocketTimeout(StringUtils.isBlank(socketTimeout) ? null : Integer.valueOf(socketTimeout));
      httpOptions.setConnectionTimeout(StringUtils.isBlank(connectionTimeout) ? null : Integer.valueOf(connectionTimeout));
    }
    return httpOptions;
  }

  /**
   * 环境,域名,参数等转换处理
   *
   * @param openServiceBuilder
   * @param inputParam
   * @return
   */
  protected static Object[] paramTransfer(OpenServiceBuilder openServiceBuilder, InputParam inputParam) {
    // Fixed slot order that EcoInvoke depends on: 0 appKey, 1 appSecret, 2 full url, 3 authDomain,
    // 4 method, 5 contentType, 6 query, 7 header, 8 body as JSON.
    Object[] result = new Object[9];
    //参数获取
    String env = openServiceBuilder.getEnv();
    String authDomain = openServiceBuilder.getAuthDomain();
    String apiDomain = openServiceBuilder.getApiDomain();
    String appKey = openServiceBuilder.getAppKey();
    AssertUtil.stringNotBlank(Constant.APPKEY, appKey);
    String appSecret = openServiceBuilder.getAppSecret();
    AssertUtil.stringNotBlank(Constant.APPSECRET, appSecret);
    String url = inputParam.getUrl();
    AssertUtil.stringNotBlank("url", url);
    String method = inputParam.getMethod();
    AssertUtil.stringNotBlank("method", method);
    String contentType = inputParam.getContentType();
    AssertUtil.stringNotBlank("contentType", contentType);
    Map<String, String> query = inputParam.getQuery();
    Map<String, String> header = inputParam.getHeader();
    String bodyStr = BeanJsonConvertUtil.beanToJson(inputParam.getBody());
    boolean ytsTransaction = openServiceBuilder.isYtsTransaction();

    //domain拼接
    if (StringUtils.isAllBlank(authDomain, apiDomain)) {
      if (StringUtils.startsWith(env, "http")) {
        authDomain = env + "/iuap-api-auth";
        apiDomain = env + "/iuap-api-gateway";
      } else {
        env = StringUtils.isBlank(env) ? Constant.ENV_PROD : env;
        String domain = tokenUrlMap.get(env);
        authDomain = domain + "/iuap-api-auth";
        apiDomain = domain + "/iuap-api-gateway";
      }
    }
    // A url already starting with http is kept; a path such as /a/b is prefixed with apiDomain.
    url = url.startsWith("http") ? url : apiDomain + url;
    if (null == query) {
      query = new HashMap<>();
    }
    if (null == header) {
      header = new HashMap<>();
    }
    // This writes into the header map the caller passed in, when one was supplied.
    if (ytsTransaction){
      header.put(Constant.YTS_ENABLE, String.valueOf(true));
    }
    result[0] = appKey;
    result[1] = appSecret;
    result[2] = url;
    result[3] = authDomain;
    result[4] = method;
    result[5] = contentType;
    result[6] = query;
    result[7] = header;
    result[8] = bodyStr;
    return result;
  }

  protected String getTokenResult(String appKey, String appSecret, String tenantId, HttpOptions httpOptions, TreeMap<String, String> params, String requestUrl) throws Exception {
    HttpRequest httpRequest = new HttpRequest();
    httpRequest.setUrl(requestUrl).setParams(params);
    // 发送get请求
    HttpResponse httpResponse = HttpClientUtil.httpGet(httpRequest, httpOptions);
    if (HttpStatus.SC_OK == httpResponse.getStatusCode()) {
      String result = httpResponse.getResult();
      Result resultDomain = BeanJsonConvertUtil.jsonToBean(result, Result.class);
      if (resultDomain.isSuccess()) {
        Object data = resultDomain.getData();
        Map<String, String> resultMap = BeanJsonConvertUtil.jsonToMap(BeanJsonConvertUtil.beanToJson(data), String.class, String.class);
        String accessToken = resultMap.get(Constant.ACCESS_TOKEN);//value
        // The token is URL-encoded as UTF-8 before caching, so the cache and the caller both hold
        // the encoded form.
        if (StringUtils.isNotEmpty(accessToken)) {
          accessToken = URLEncoder.encode(accessToken, "UTF-8");
        }
        // The expire field is read as seconds, e.g. 7200 lets the cached token live 7200 seconds.
        // A missing or non-numeric expire throws NumberFormatException before anything is cached.
        Long expire = Long.valueOf(resultMap.get(Constant.EXPIRE));//key
        String tokenCacheKey = getTokenCacheKey(appKey, appSecret, tenantId);
        tokenMap.put(tokenCacheKey, accessToken);
        tokenMap.setExpiration(tokenCacheKey, expire, TimeUnit.SECONDS);
        return accessToken;
      } else {
        // A 200 reply whose Result is not successful is raised with the raw body as the message.
        throw new RuntimeException(result);
      }
    } else {
      String errorMsg = "HTTP状态码:" + httpResponse.getStatusCode() + "返回信息:" + httpResponse.getResult();
      String allErrorMsg = "key:" + appKey + "调用结果:" + errorMsg;
      log.error(allErrorMsg);
      throw new RuntimeException(allErrorMsg);
    }
  }

}
