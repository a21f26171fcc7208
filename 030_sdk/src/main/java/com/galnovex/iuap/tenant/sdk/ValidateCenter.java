/*
 * Static client for phone-code and image-code checks on the tenant-center service. Each method
 * joins the tenant-center base URL with its own path, adds query parameters and returns the signed
 * GET's raw reply. Nothing is stored between calls, so the caller must pass the same phone to
 * checkPhoneMessage that it gave sendPhoneMessage.
 */
package com.galnovex.iuap.tenant.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import uap.web.utils.CasClientPropertyUtil;
import uap.web.utils.sign.SignUtils;

public class ValidateCenter {

    /**
     * 发送手机验证码
     * @param phone 手机号码
     * @return 验证信息
     */
    public static String sendPhoneMessage(String phone){
        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.sendPhoneMessage.url");
        url = baseurl+url+"?phone="+encode(phone);
        String result = SignUtils.signAndGet(url);
        return result;
    }


    /**
     * 获取验证码
     * @return 验证信息
     */
    public static String getValiImage(){
        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.getValiImage.url");
        // The current epoch time in whole seconds is appended as ts, so the URL changes each
        // second; two calls within the same second send the same URL.
        url = baseurl+url+"?ts="+System.currentTimeMillis()/1000;
        String result = SignUtils.signAndGet(url);
        return result;
    }

    /**
     * 校验验证码
     * @param phone
     * @param validate
     * @return
     */
    public static String checkPhoneMessage(String phone,String validate){
        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.checkPhoneMessage.url");
        // The phone and the code typed by the user both go into the query, encoded separately.
        url = baseurl+url+"?phone="+encode(phone)+"&validate="+encode(validate);
        String result = SignUtils.signAndGet(url);
        return result;
    }

    /**
     * Same encoding helper as in the other centers: spaces become %20 and null becomes the text
     * null.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
