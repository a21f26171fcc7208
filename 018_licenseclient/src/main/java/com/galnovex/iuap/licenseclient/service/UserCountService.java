/*
 * Client calls for per-user licenses on the usercount endpoints: registering a user, cancelling
 * one, and querying the remaining count, the total count and availability for a product. Each
 * request is built the same way: CommonServiceUtils stamps a map with the current time, the
 * product code and usually errflag are added, the map is encrypted into form pairs and posted to
 * the URL from PropUtils, and the decrypted reply is parsed. regLicense and getTotalCount fall
 * back to a count of 1 through TrialLimitUtils when the server has no license or cannot be
 * reached, as long as the trial limit is not passed.
 */
package com.galnovex.iuap.licenseclient.service;

import com.galnovex.iuap.licenseclient.utils.CommonServiceUtils;
import com.galnovex.iuap.licenseclient.utils.EnumConntionType;
import com.galnovex.iuap.licenseclient.utils.HttpClient4Utils;
import com.galnovex.iuap.licenseclient.utils.HttpResult;
import com.galnovex.iuap.licenseclient.utils.PropUtils;
import com.galnovex.iuap.licenseclient.utils.TrialLimitUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.http.NameValuePair;

public class UserCountService {

    public static long regLicense(String identifier, String userName, String productCode) {
        long ret = -1L;
        try {
            // respException is true, so a non-OK status surfaces as an exception and reaches the
            // catch block below, where the trial check decides between returning 1 and rethrowing.
            ret = CommonServiceUtils.regLicense(true, PropUtils.LICENSE_SERVER_URL, identifier, userName, productCode, "usercount", "regLicense");
            // no license registered yet: allow one user while still within the trial limit
            if ((ret == CommonServiceUtils.ERR_LICENSE_NOT_EXIST) && !TrialLimitUtils.beyondTrialLimit()) {
                return 1L;
            }
        } catch (Exception e) {
            // Any failure, including a blank argument rejected inside CommonServiceUtils, still
            // yields 1 during the trial; it is rethrown only once the limit is passed.
            if (!TrialLimitUtils.beyondTrialLimit()) {
                return 1L;
            }
            throw new RuntimeException(e);
        }
        // Other negative codes, such as -12 or -13, become -1, and a positive value passes through
        // unchanged.
        return ret < 0 ? -1L : ret;
    }

    public static void main(String[] args) {
        // Runs one registration and prints the returned value.
        long regLicense = UserCountService.regLicense("a", "a", "a");
        System.out.println(regLicense);

    }

    public static boolean cancelLicense(String identifier, String productCode) {
        try {
            // Blank input throws here, and the catch block below wraps that in a second
            // RuntimeException.
            if (StringUtils.isBlank(productCode) || StringUtils.isBlank(identifier)) {
                throw new RuntimeException("参数为空.");
            }
            Map<String, String> reqParams = CommonServiceUtils.appendCurrMillsParam(null);
            reqParams.put(CommonServiceUtils.PARAM_PRODUCTCODE, productCode);
            reqParams.put(CommonServiceUtils.PARAM_IDENTIFIER, identifier);
            reqParams.put(CommonServiceUtils.PARAM_ERRFLAG, Boolean.TRUE.toString());
            List<NameValuePair> paramsPair = HttpClient4Utils.getEncryptParams(reqParams);
            String url = HttpClient4Utils.appendUrl(PropUtils.LICENSE_SERVER_URL, "usercount", "cancelLicense");
            HttpResult httpRet = HttpClient4Utils.postForm(url, paramsPair, EnumConntionType.SHORT);

            if (httpRet.isOK()) {
                String respTxt = HttpClient4Utils.getDecryptMsg(httpRet.getResponseString());
                int serverRet = NumberUtils.toInt(respTxt, -1);
                // Only a positive reply counts as cancelled; 0, a negative code or unparseable
                // text gives false, as does a non-OK status.
                return serverRet > 0;
            } else {
                return false;
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static int getRemainLicenseCount(String productCode) {
        try {
            if (StringUtils.isBlank(productCode)) {
                throw new RuntimeException("参数为空.");
            }
            Map<String, String> reqParams = CommonServiceUtils.appendCurrMillsParam(null);
            reqParams.put(CommonServiceUtils.PARAM_PRODUCTCODE, productCode);
            reqParams.put(CommonServiceUtils.PARAM_ERRFLAG, Boolean.TRUE.toString());
            List<NameValuePair> paramsPair = HttpClient4Utils.getEncryptParams(reqParams);
            String url = HttpClient4Utils.appendUrl(PropUtils.LICENSE_SERVER_URL, "usercount", "getRemainLicenseCount");
            HttpResult httpRet = HttpClient4Utils.postForm(url, paramsPair, EnumConntionType.SHORT);
            if (httpRet.isOK()) {
                String respTxt = HttpClient4Utils.getDecryptMsg(httpRet.getResponseString());
                int serverRet = NumberUtils.toInt(respTxt, -1);
                // Negative codes such as -13 are folded to -1, while 0 stays 0.
                return serverRet < 0 ? -1 : serverRet;
            } else {
                return -1;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean isAvaliableLicense(String productCode) {
        boolean ret = false;
        try {
            if (StringUtils.isBlank(productCode)) {
                throw new RuntimeException("参数为空.");
            }
            Map<String, String> reqParams = CommonServiceUtils.appendCurrMillsParam(null);
            reqParams.put(CommonServiceUtils.PARAM_PRODUCTCODE, productCode);
            reqParams.put(CommonServiceUtils.PARAM_ERRFLAG, Boolean.TRUE.toString());
            List<NameValuePair> paramsPair = HttpClient4Utils.getEncryptParams(reqParams);
            String url = HttpClient4Utils.appendUrl(PropUtils.LICENSE_SERVER_URL, "usercount", "isAvaliableLicense");
            HttpResult httpRet = HttpClient4Utils.postForm(url, paramsPair, EnumConntionType.SHORT);

            if (httpRet.isOK()) {
                String respTxt = HttpClient4Utils.getDecryptMsg(httpRet.getResponseString());
                // Only case-insensitive words such as true, yes or on give true; any other reply,
                // including a number, gives false.
                ret = BooleanUtils.toBoolean(respTxt);
            } else {
                return false;
            }
            return ret;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static int getTotalCount(String productCode) {
        int ret = -1;
        if (StringUtils.isBlank(productCode)) {
            return ret;
        }
        // The request is built outside the try block, so a failure while building or encrypting it
        // propagates without the trial fallback.
        Map<String, String> reqParams = CommonServiceUtils.appendCurrMillsParam(null);
        reqParams.put(CommonServiceUtils.PARAM_PRODUCTCODE, productCode);
        reqParams.put(CommonServiceUtils.PARAM_ERRFLAG, Boolean.TRUE.toString());
        List<NameValuePair> paramsPair = HttpClient4Utils.getEncryptParams(reqParams);
        String url = HttpClient4Utils.appendUrl(PropUtils.LICENSE_SERVER_URL, "usercount", "getTotalCount");
        try {
            HttpResult httpRet = HttpClient4Utils.postForm(url, paramsPair, EnumConntionType.SHORT);
            if (!httpRet.isOK()) {
                // A non-OK status grants 1 while inside the trial limit and returns -1 otherwise.
                if (!TrialLimitUtils.beyondTrialLimit()) {
                    return 1;
                }
                return ret;
            }
            String respTxt = HttpClient4Utils.getDecryptMsg(httpRet.getResponseString());
            ret = NumberUtils.toInt(respTxt, ret);
            // Example: a reply of -10 with the trial not exceeded returns 1, a reply of -10 past
            // the limit falls through and returns -1, and a reply of 25 returns 25.
            if ((ret == CommonServiceUtils.ERR_LICENSE_NOT_EXIST) && !TrialLimitUtils.beyondTrialLimit()) {
                return 1;
            }
        } catch (Exception e) {
            if (!TrialLimitUtils.beyondTrialLimit()) {
                return 1;
            }
            throw new RuntimeException(e);
        }
        return ret < 0 ? -1 : ret;
    }
}
