/*
 * Shared request plumbing for the license services: the form parameter names, the negative status
 * codes the server may return, a generic registration call, and the helper that stamps each
 * request map with the current time. regLicense validates its inputs, fills the map, encrypts it
 * with HttpClient4Utils, posts it to the URL built from reqUrl and subUrls, and parses the
 * decrypted reply as a long.
 */
package com.galnovex.iuap.licenseclient.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.http.HttpException;
import org.apache.http.NameValuePair;

public class CommonServiceUtils {

    public static final String PARAM_IDENTIFIER = "identifier";

    public static final String PARAM_HOSTNAME = "hostName";

    public static final String PARAM_PRODUCTCODE = "productCode";

    public static final String PARAM_LASTTS = "lastts";

    /**
     * 是否返回状态码
     */
    public static final String PARAM_ERRFLAG = "errflag";

    /**
     * Negative reply codes: UserCountService checks ERR_LICENSE_NOT_EXIST for its trial fallback,
     * and the callers map the other codes to -1.
     */
    public static final int ERR_LICENSE_NOT_EXIST = -10;

    public static final int ERR_LICENSE_TOTAL_ZERO = -11;

    public static final int ERR_LICENSE_EXPIRE = -12;

    public static final int ERR_LICENSE_REMAIN_ZERO = -13;

    public static final int ERR_SERVICE_ERROR = -14;

    public static long regLicense(boolean respException, final String reqUrl, final String identifier, final String hostName, final String productCode, final String... subUrls) {
        try {
            long ret = -1L;
            // All four inputs must be non-blank; the RuntimeException thrown here is caught below
            // and wrapped again.
            if (StringUtils.isBlank(reqUrl) || StringUtils.isBlank(productCode) || StringUtils.isBlank(identifier) || StringUtils.isBlank(hostName)) {
                throw new RuntimeException("参数为空.");
            }
            Map<String, String> reqParams = new HashMap<>();
            reqParams = CommonServiceUtils.appendCurrMillsParam(reqParams);
            reqParams.put(CommonServiceUtils.PARAM_IDENTIFIER, identifier);
            reqParams.put(CommonServiceUtils.PARAM_HOSTNAME, hostName);
            reqParams.put(CommonServiceUtils.PARAM_PRODUCTCODE, productCode);
            reqParams.put(CommonServiceUtils.PARAM_ERRFLAG, Boolean.TRUE.toString());
            List<NameValuePair> paramsPair = HttpClient4Utils.getEncryptParams(reqParams);
            String url = HttpClient4Utils.appendUrl(reqUrl, subUrls);
            HttpResult httpRet = HttpClient4Utils.postForm(url, paramsPair, EnumConntionType.SHORT);
            if (httpRet.isOK()) {
                String respTxt = HttpClient4Utils.getDecryptMsg(httpRet.getResponseString());
                // A reply that does not parse as a long leaves -1.
                ret = NumberUtils.toLong(respTxt, ret);
            } else {
                // With respException true, a non-OK status becomes an HttpException, which the
                // catch below wraps; with false, the method returns -1.
                if (respException) {
                    throw new HttpException(new StringBuilder("server response with status:").append(httpRet.getStatusCode()).append(" and response content:").append(httpRet.getResponseString()).toString());
                }
            }
            return ret;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Map<String, String> appendCurrMillsParam(Map<String, String> reqParams) {
        // A null map is replaced by a new one, while a supplied map is modified in place and
        // returned, so lastts is overwritten on repeated calls.
        if (null == reqParams) {
            reqParams = new HashMap<>();
        }
        reqParams.put(CommonServiceUtils.PARAM_LASTTS, Long.toString(System.currentTimeMillis()));
        return reqParams;
    }

}
