/*
 * Fetches the permitted count for a product code from featurecount/getPermitCount. The request map
 * carries the current timestamp and the product code, is encrypted into form pairs and posted, and
 * the decrypted reply is parsed as an int.
 */
package com.galnovex.iuap.licenseclient.service;

import com.galnovex.iuap.licenseclient.utils.CommonServiceUtils;
import com.galnovex.iuap.licenseclient.utils.EnumConntionType;
import com.galnovex.iuap.licenseclient.utils.HttpClient4Utils;
import com.galnovex.iuap.licenseclient.utils.HttpResult;
import com.galnovex.iuap.licenseclient.utils.PropUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.http.NameValuePair;

public class FeatureCountService {
	
	public static int getPermitCount(String productCode) {
        try {
            int ret = -1;
            // A blank code returns -1 without sending any request.
            if (StringUtils.isBlank(productCode)) {
                return ret;
            }
            Map<String, String> reqParams = CommonServiceUtils.appendCurrMillsParam(null);
            reqParams.put(CommonServiceUtils.PARAM_PRODUCTCODE, productCode);
            List<NameValuePair> paramsPair = HttpClient4Utils.getEncryptParams(reqParams);
            String url = HttpClient4Utils.appendUrl(PropUtils.LICENSE_SERVER_URL, "featurecount", "getPermitCount");
            HttpResult httpRet = HttpClient4Utils.postForm(url, paramsPair, EnumConntionType.SHORT);
            if (!httpRet.isOK()) {
                return ret;
            }

            String respTxt = HttpClient4Utils.getDecryptMsg(httpRet.getResponseString());
            // A reply that does not parse falls back to -1, and any negative server code, for
            // example -10, is reported as -1; HTTP or decryption failures are rethrown wrapped in
            // a RuntimeException.
            ret = NumberUtils.toInt(respTxt, ret);
                
            return ret < 0 ? -1 : ret;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
