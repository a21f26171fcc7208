/*
 * Sends username and password logins to three UAS endpoints on the integration server and turns
 * each JSON reply into a typed login response. Each static method reads the server address, system
 * code and secret key from the ConfigFacade singleton using the plain keys, with no system suffix.
 * It signs the credentials, posts them as form parameters through HttpKit and then unwraps a
 * Response envelope. A post that throws, a null reply and an envelope marked as failed are each
 * logged and reported to the caller as null.
 */
package com.galnovex.iuap.integration.client.uas;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.integration.client.tools.HttpKit;
import com.galnovex.iuap.integration.client.uas.dto.MaUasLoginResponse;
import com.galnovex.iuap.integration.client.uas.dto.Response;
import com.galnovex.iuap.integration.client.uas.dto.UasLoginResponse;
import com.galnovex.iuap.integration.client.uas.dto.WebUasLoginResponse;
import com.galnovex.iuap.portal.integration.client.IntegrationConst;
import com.galnovex.iuap.portal.integration.client.conf.ConfigFacade;
import com.galnovex.iuap.portal.integration.client.util.HashUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UasCenter implements IntegrationConst {
    private static Logger log = LoggerFactory.getLogger(UasCenter.class);

    /**
     * Signs the text usercode:password, so usercode u1 and password p1 give the signed input
     * u1:p1. The signature is sent as encryTicket alongside the raw username and password fields.
     */
    public static UasLoginResponse login(String usercode, String password){
        ConfigFacade cf = ConfigFacade.getIns();
        String url = cf.getConfig(SERVER)+UAS_LOGIN_PATH;
        String code = cf.getConfig(SYSTEM_CODE);
        String secret = cf.getConfig(SECRET_KEY);
        String encryTicket = sign(usercode + ":" + password, secret);
        Map<String,String> params = new HashMap<>();
        params.put("code",code);
        params.put("encryTicket",encryTicket);
        params.put("username",usercode);
        params.put("password",password);
        String res = null;
        try {
            res = HttpKit.post(url,params);
        } catch (Exception e) {
            log.error(e.getMessage(),e);
        }
        // res is still null if the post threw, so the caller gets null instead of an exception.
        if (res == null){
            return null;
        }
        // The reply is read first as a generic Response envelope, and its data is converted only
        // when the envelope is not a failure.
        Response response = JSONObject.parseObject(res,Response.class);
        if (response.isFailure()){
            log.error(response.getMessage());
            return null;
        }
        // The envelope's data is turned back into text with toString and parsed a second time into
        // the concrete type. That target type is the only step that differs among the three
        // methods.
        return JSONObject.parseObject(response.getData().toString(),UasLoginResponse.class);
    }
    public static WebUasLoginResponse weblogin(String usercode, String password,String systemcode){
        ConfigFacade cf = ConfigFacade.getIns();
        String url = cf.getConfig(SERVER)+UAS_WEBLOGIN_PATH;
        String code = cf.getConfig(SYSTEM_CODE);
        String secret = cf.getConfig(SECRET_KEY);
        // Follows the same flow as login, but the systemcode argument is added to the signed text,
        // e.g. u1:p1:s1. It is also sent as its own systemcode parameter, while code still comes
        // from configuration.
        String encryTicket = sign(usercode + ":" + password+":"+systemcode, secret);
        Map<String,String> params = new HashMap<>();
        params.put("code",code);
        params.put("encryTicket",encryTicket);
        params.put("username",usercode);
        params.put("password",password);
        params.put("systemcode",systemcode);
        String res = null;
        try {
            res = HttpKit.post(url,params);
        } catch (Exception e) {
            log.error(e.getMessage(),e);
        }
        if (res == null){
            return null;
        }
        Response response = JSONObject.parseObject(res,Response.class);
        if (response.isFailure()){
            log.error(response.getMessage());
            return null;
        }
        return JSONObject.parseObject(response.getData().toString(),WebUasLoginResponse.class);
    }
    /**
     * Uses the same signed text and flow as login, differing only in the endpoint path and in
     * parsing the data into MaUasLoginResponse.
     */
    public static MaUasLoginResponse malogin(String usercode, String password){
        ConfigFacade cf = ConfigFacade.getIns();
        String url = cf.getConfig(SERVER)+UAS_MALOGIN_PATH;
        String code = cf.getConfig(SYSTEM_CODE);
        String secret = cf.getConfig(SECRET_KEY);
        String encryTicket = sign(usercode + ":" + password, secret);
        Map<String,String> params = new HashMap<>();
        params.put("code",code);
        params.put("encryTicket",encryTicket);
        params.put("username",usercode);
        params.put("password",password);
        String res = null;
        try {
            res = HttpKit.post(url,params);
        } catch (Exception e) {
            log.error(e.getMessage(),e);
        }
        if (res == null){
            return null;
        }
        Response response = JSONObject.parseObject(res,Response.class);
        if (response.isFailure()){
            log.error(response.getMessage());
            return null;
        }
        return JSONObject.parseObject(response.getData().toString(),MaUasLoginResponse.class);
    }
    /**
     * Delegates to HashUtil.hash with the configured secret as the key; IntegrationClientService
     * signs tickets with the same call.
     */
    private static String sign(String ticket,String secretkey) {
        return HashUtil.hash(ticket, secretkey);
    }
}
