/*
 * Registers this machine for a CPU-based license and reads the server clock. The one-argument
 * regLicense takes the identifier and host name from HardwareUtils and the URL from PropUtils,
 * then delegates to the four-argument form, which posts through CommonServiceUtils to
 * cpu/regLicense.
 */
package com.galnovex.iuap.licenseclient.service;

import com.galnovex.iuap.licenseclient.utils.CommonServiceUtils;
import com.galnovex.iuap.licenseclient.utils.EnumConntionType;
import com.galnovex.iuap.licenseclient.utils.HardwareUtils;
import com.galnovex.iuap.licenseclient.utils.HttpClient4Utils;
import com.galnovex.iuap.licenseclient.utils.HttpResult;
import com.galnovex.iuap.licenseclient.utils.PropUtils;

import org.apache.commons.lang3.math.NumberUtils;

public class CPULicenseService {

    public static long regLicense(String productCode) {
        HardwareUtils.HardwareInfo hardwareInfo = HardwareUtils.getHardwareInfo();
        return regLicense(PropUtils.LICENSE_SERVER_URL, hardwareInfo.getIdentifier(), hardwareInfo.getHostName(), productCode);
    }

    public static long regLicense(String reqUrl, String identifier, String hostName, String productCode) {
        // respException is false, so a non-OK status returns -1 instead of throwing, and every
        // negative code, such as -10 or -12, becomes -1.
        long ret = CommonServiceUtils.regLicense(false, reqUrl, identifier, hostName, productCode, "cpu", "regLicense");
        return ret < 0 ? -1L : ret;
    }

    public static long currentTimeMillis(String reqUrl) {
        try {
            long ret = -1L;
            String url = HttpClient4Utils.appendUrl(reqUrl, "cpu", "currentTimeMillis");
            // No form fields are sent, not even the timestamp, and a reply that does not parse as
            // a number leaves -1.
            HttpResult httpRet = HttpClient4Utils.postForm(url, null, EnumConntionType.SHORT);
            if (httpRet.isOK()) {
                String respTxt = HttpClient4Utils.getDecryptMsg(httpRet.getResponseString());
                ret = NumberUtils.toLong(respTxt, ret);
            }
            return ret;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
