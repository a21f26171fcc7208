/*
 * Runs an open-platform call for a self-built application. It converts the input into raw request
 * parts, then reuses a cached access token or fetches a new one. It calls the API and, if the
 * reply body is exactly the invalid-token error, fetches a fresh token and calls once more. Token
 * fetching signs appKey plus a millisecond timestamp with the app secret through SignUtil, then
 * hands the signed parameters and the auth-domain URL to getTokenResult.
 */
package com.galnovex.iuap.open.invoke;

import com.galnovex.iuap.open.builder.OpenServiceBuilder;
import com.galnovex.iuap.open.http.model.HttpOptions;
import com.galnovex.iuap.open.http.model.HttpResponse;
import com.galnovex.iuap.open.utils.SignUtil;

import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelfInvoke extends AbstractInvoke {

    private static final Logger log = LoggerFactory.getLogger(SelfInvoke.class);

    @Override
    HttpResponse getResult(OpenServiceBuilder openServiceBuilder, InputParam inputParam, String tenantId, String suiteTicket) {

        /* 1. 参数转换 */
        Object[] mid = paramTransfer(openServiceBuilder, inputParam);
        // paramTransfer returns a positional array, and indexes 0 to 8 must match the order it
        // fills them in. A reordering there either fails these casts with ClassCastException or
        // silently swaps string fields.
        String appKey = (String) mid[0];
        String appSecret = (String) mid[1];
        String url = (String) mid[2];
        String authDomain = (String) mid[3];
        String method = (String) mid[4];
        String contentType = (String) mid[5];
        Map<String, String> query = (Map) mid[6];
        Map<String, String> header = (Map) mid[7];
        String bodyStr = (String) mid[8];

        /* 2.组装HttpOptions对象 */
        HttpOptions httpOptions = assembleHttpOptions(openServiceBuilder);

        /* 3.获取 accessToken */
        String tokenCache = tokenMap.get(getTokenCacheKey(appKey, appSecret, ""));
        try {
            String accessToken;
            // isNotBlank treats null, "" and whitespace-only values as a cache miss, so any of
            // these forces a getToken call.
            if (StringUtils.isNotBlank(tokenCache)) {
                //如果能在缓存中取到token的话 则不再获取
                accessToken = tokenCache;
            } else {
                accessToken = getToken(appKey, appSecret, "", "", authDomain, httpOptions);
            }
            /* 4.调用能力平台接口 */
            HttpResponse httpResponse = call(url, accessToken, method, query, header, bodyStr, httpOptions, contentType);

            /*判断返回的结果是否是非法token 如果是 重新请求token后再去调方法 */
            String resultStr = httpResponse.getResult();
            // The whole body is compared, ignoring case, with a fixed code-310036 message. Any
            // other text, including the same JSON with different spacing or extra fields, is
            // returned unchanged. Only one retry is made, so a second invalid-token reply goes
            // back to the caller.
            if (null != resultStr && StringUtils.equalsIgnoreCase(resultStr, "{\"code\":\"310036\",\"message\":\"非法token\"}")) {

                accessToken = getToken(appKey, appSecret, "", "", authDomain, httpOptions);
                httpResponse = call(url, accessToken, method, query, header, bodyStr, httpOptions, contentType);
            }
            return httpResponse;
        } catch (Exception e) {
            // Every failure, including checked exceptions from signing or the HTTP call, is logged
            // and rethrown as an unchecked RuntimeException that keeps the original cause.
            log.error(e.getMessage(), e);
            throw new RuntimeException(e.getMessage(), e);
        }


    }

    /**
     * 获取自建应用accessToken
     *
     * @param appKey
     * @param appSecret
     * @param tenantId
     * @param suiteTicket
     * @param authUrl
     * @param httpOptions
     * @return
     */
    @Override
    String getToken(String appKey, String appSecret, String tenantId, String suiteTicket, String authUrl, HttpOptions httpOptions) {

        try {
            // The TreeMap keeps keys sorted, so SignUtil concatenates them in a fixed order:
            // appKey, then timestamp. The signature is added only after signing, so it is not part
            // of the signed text.
            TreeMap<String, String> params = new TreeMap<>();
            params.put("appKey", appKey);
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
            String signature = SignUtil.sign(params, appSecret);
            params.put("signature", signature);
            String requestUrl = authUrl + "/open-auth/selfAppAuth/getAccessToken";

            return getTokenResult(appKey, appSecret, tenantId, httpOptions, params, requestUrl);
        } catch (Exception e) {
            log.error("调用获取自建应用token的接口出现异常:" + e.getMessage(), e);
            throw new RuntimeException("调用获取自建应用token的接口出现异常:" + e.getMessage(), e);
        }
    }
}
