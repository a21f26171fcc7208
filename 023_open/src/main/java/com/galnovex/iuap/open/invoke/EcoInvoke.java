/*
 * Performs ecosystem-application calls: getResult resolves request values, reuses a cached token
 * or fetches one through getToken, sends the request and, if the body is the illegal-token reply,
 * fetches a new token and sends once more. getToken signs the suite key, tenant, optional ticket
 * and a timestamp, then lets getTokenResult request and cache the token.
 */
package com.galnovex.iuap.open.invoke;

import com.galnovex.iuap.open.builder.OpenServiceBuilder;
import com.galnovex.iuap.open.constants.Constant;
import com.galnovex.iuap.open.http.model.HttpOptions;
import com.galnovex.iuap.open.http.model.HttpResponse;
import com.galnovex.iuap.open.utils.SignUtil;

import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 用户态（生态应用）请求
 */
public class EcoInvoke extends AbstractInvoke {

  private static final Logger log = LoggerFactory.getLogger(EcoInvoke.class);

  @Override
  HttpResponse getResult(OpenServiceBuilder openServiceBuilder, InputParam inputParam, String tenantId, String suiteTicket) {
    //参数转换
    Object[] objects = paramTransfer(openServiceBuilder, inputParam);
    String appKey = (String) objects[0];
    String appSecret = (String) objects[1];
    String url = (String) objects[2];
    String authDomain = (String) objects[3];
    String method = (String) objects[4];
    String contentType = (String) objects[5];
    Map<String, String> query = (Map<String, String>) objects[6];
    Map<String, String> header = (Map<String, String>) objects[7];
    String bodyStr = (String) objects[8];

    //若调用方未传入Http配置则取默认
    HttpOptions httpOptions = assembleHttpOptions(openServiceBuilder);

    //调用开始
    String tokenCache = tokenMap.get(getTokenCacheKey(appKey, appSecret, tenantId));
    String accessToken;
    try {
      if (StringUtils.isNotBlank(tokenCache)) {
        accessToken = tokenCache;
      } else {
        //do-token获取
        accessToken = getToken(appKey, appSecret, tenantId, suiteTicket,
                authDomain, httpOptions);
      }
      HttpResponse httpResponse = call(url, accessToken, method, query, header, bodyStr, httpOptions, contentType);
      String resultStr = httpResponse.getResult();
      //当接口不认可此access_token时重新获取token并重试一次
      if (null != resultStr && StringUtils.equalsIgnoreCase(resultStr, Constant.ILLEGAL_TOKEN)) {
        accessToken = getToken(appKey, appSecret, tenantId, suiteTicket,
                authDomain, httpOptions);
        httpResponse = call(url, accessToken, method, query, header, bodyStr, httpOptions, contentType);
      }
      return httpResponse;

    } catch (Exception e) {
      log.error(e.getMessage(), e);
      // Failures, including those already wrapped by call or getToken, are wrapped once more with
      // the same message.
      throw new RuntimeException(e.getMessage(), e);
    }

  }

  @Override
  String getToken(String suit_key, String suit_secret, String tenant_id, String suite_ticket, String auth_url, HttpOptions httpOptions) {
    try {
      // A TreeMap keeps parameters in key order when they are passed to SignUtil.sign.
      TreeMap<String, String> params = new TreeMap<>();
      params.put(Constant.SUITE_KEY, suit_key);
      params.put(Constant.TENANT_ID, tenant_id);
      // A blank ticket is left out of both the signature and the request.
      if (StringUtils.isNotBlank(suite_ticket)) {
        params.put(Constant.SUITE_TICKET, suite_ticket);
      }
      params.put(Constant.TIMESTAMP, String.valueOf(System.currentTimeMillis()));
      String signature = SignUtil.sign(params, suit_secret);
      // The signature is added after signing, so it is sent but not part of the signed set.
      params.put(Constant.SIGNATURE, signature);
      String requestUrl = auth_url + "/open-auth/suiteApp/getAccessToken";
      return getTokenResult(suit_key, suit_secret, tenant_id, httpOptions, params, requestUrl);
    } catch (Exception e) {
      log.error("调用生态应用获取token的接口出现异常:" + e.getMessage(), e);
      throw new RuntimeException("调用生态应用获取token的接口出现异常:" + e.getMessage(), e);
    }
  }

}
