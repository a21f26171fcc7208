/*
 * Static client for a remote tenant-center service. Each public method that makes a call reads a
 * base URL from the key tenant.tenantcenter.base.url (StringBathOpenApp uses apps.tenant.base.url
 * instead) and an endpoint path from a key of its own. It then adds its arguments as encoded path
 * segments or query parameters and sends the URL through SignUtils as a signed GET or POST. The
 * reply comes back as the raw string, except in batchSaveTenantInfo, which merges it with local
 * validation text. Nothing is kept between calls, and some methods answer locally when a required
 * argument is missing.
 */
package com.galnovex.iuap.tenant.sdk;

import com.galnovex.iuap.tenant.entity.TenantInfo;
import com.galnovex.iuap.tenant.utils.TenantInfoUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;

import uap.web.utils.CasClientPropertyUtil;
import uap.web.utils.JsonResponse;
import uap.web.utils.sign.SignUtils;

/**
 * All methods are static and the class holds no fields, so it is used without an instance.
 */
public class TenantCenter {

    /**
     * 根据租户id查询租户信息
     * @param tenantId 租户id
     * @return 租户信息
     */
    public static String getTenantById(String tenantId){
        // Both property lookups run on every call, with no caching. The encoded id is glued
        // directly after the path, so the configured path must already end with whatever separator
        // the id needs.
        String baseurl =  CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.gettenantbyid.url");
        url=baseurl+url+encode(tenantId);
        String result = SignUtils.signAndGet(url);
        return result;
    }


    /**
     * 根据租户code查询租户信息
     * @param tenantCode 租户Code
     * @return 租户信息
     */
    public static String getTenantByTenantCode(String tenantCode){
        // Same shape as getTenantById, with the encoded code as the final part of the URL.
        String baseurl =  CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.gettenantbycode.url");
        url=baseurl+url+encode(tenantCode);
        String result = SignUtils.signAndGet(url);
        return result;
    }

    /**
     * 根据租户code更新租户信息
     * @param params
     * @return
     */
    public static String updateTenantByCode(Map<String,String> params){
        String baseurl =  CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.updatetenantbycode.url");
        // Only a null tenantCode is rejected, and params itself must not be null. An empty code
        // passes and adds nothing to the URL. The failure is serialized to JSON so callers get the
        // same string format as a service reply.
        if(params.get("tenantCode") == null){
            JsonResponse json = new JsonResponse();
            json.failed("租户编码不能为空");
            return JSONObject.fromObject(json).toString();
        }
        url=baseurl+url+encode(params.get("tenantCode"));
        // The whole map, tenantCode included, is posted as the request parameters.
        String result = SignUtils.signAndPost(url,params);
        return result;
    }


    /**
     * 添加租户
     * @param params
     * @return
     */
    public static String addTenant(Map<String,String> params){
        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.addtenant.url");
        // No argument goes into the URL; everything travels in the posted map.
        url=baseurl+url;
        String result = SignUtils.signAndPost(url,params);
        return result;
    }


    /**
     * 添加管理员
     * @param params
     * @return
     */
    public static String addAdmin(Map<String,String> params){
        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.addadmin.url");
        url=baseurl+url;
        String result = SignUtils.signAndPost(url,params);
        return result;
    }

    /**
     * 添加管理员并且关联
     * @param params
     * @return
     */
    public static String addAdminAndRelation(Map<String,String> params){
        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcneter.addAdminAndRelation.url");
        url=baseurl+url;
        String result = SignUtils.signAndPost(url,params);
        return result;
    }

    /**
     * 批量导入租户信息
     * @param tenantInfoList
     * @return
     */
    public static String batchSaveTenantInfo(List<TenantInfo> tenantInfoList){
        JSONObject json = new JSONObject();
        // Validation runs first, and its message is kept in the result even when no request is
        // sent.
        String errorMsg = TenantInfoUtils.validateTenantInfo(tenantInfoList);
        // With an empty list no request is made and json stays an empty object, so the result
        // holds only the validation text under msg.
        if (tenantInfoList.size()>0){
            String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
            String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.batchAdd.url");
            url=baseurl+url;
            // The list is posted as one JSON array string rather than as form parameters. The
            // reply must be a JSON object for fromObject to parse it.
            String result = SignUtils.signAndPost(url,JSONArray.fromObject(tenantInfoList).toString());
            json = JSONObject.fromObject(result);
        }
        // Local validation text comes first and the service's msg follows; optString gives an
        // empty string when the reply has no msg. Example: validation text "row 3 bad;" and reply
        // msg "ok" give "row 3 bad;ok".
        errorMsg = errorMsg+json.optString("msg");
        json.put("msg",errorMsg);
        return json.toString();
    }


    /**
     *
     * @param tenantCodes 租户编码集合
     * @return
     */
    public static String getTenantStatus(String[] tenantCodes){
        JsonResponse json = new JsonResponse();
        // tenantCodes must not be null. An empty array is answered locally with a failure JSON,
        // and no request is made.
        if(tenantCodes.length<1){
            json.failed("数组为空");
            return JSONObject.fromObject(json).toString();
        }
        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.gettenantstatus.url");
        url=baseurl+url;
        // Each code becomes its own tenantCodes parameter, so the service receives a repeated key.
        // Example: {"A","B c"} builds tenantCodes=A&tenantCodes=B%20c&.
        StringBuffer codeString = new StringBuffer();
        for(String code:tenantCodes){
            codeString.append("tenantCodes=");
            codeString.append(encode(code));
            codeString.append("&");
        }
        // Removes the trailing ampersand left by the last loop pass.
        if(StringUtils.isNotBlank(codeString.toString())){
            codeString.deleteCharAt(codeString.length() - 1);
        }
        // The query is attached with a leading question mark, so the configured path must not
        // already carry a query string.
        url = url+"?"+codeString.toString();
        String result = SignUtils.signAndGet(url);
        return result;
    }


    /**
     * A null tenantId returns null without any request; otherwise the id is the last part of the
     * URL.
     */
    public static String getLogoByTenantId(String tenantId){
        if(tenantId ==null)return null;
        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.getlogo.url");
        url=baseurl+url+encode(tenantId);
        String result = SignUtils.signAndGet(url);
        return result;
    }



    /**
     * userId and systemCode become two consecutive segments separated by a slash.
     */
    public static String getCanUseTenants(String userId,String systemCode){
        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.canusetenants.url");
        url=baseurl+url+encode(userId)+"/"+encode(systemCode);
        String result = SignUtils.signAndGet(url);
        return result;
    }


    /**
     * 查询可申请列表
     * @param tenantId 租户id
     * @param resCode 资源编码
     * @return 可申请列表
     */
    public static String queryResState(String tenantId,String resCode){
        // Only tenantId is guarded. resCode goes through encode, which turns null into the text
        // null.
        if(tenantId ==null)return null;
        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.queryres.url");
        url=baseurl+url+"?tenantId="+encode(tenantId)+"&resCode="+encode(resCode);
        String result = SignUtils.signAndGet(url);
        return result;
    }


    /**
     * 开通应用交易
     * @param tenantId
     * @param resCode
     * @return
     */
    public static String openApplySuccessCallBack(String tenantId,String resCode){
        if(tenantId ==null)return null;
        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.openAppSuccessCallBack.url");
        url=baseurl+url;
        // Unlike the id lookups, tenantId and resCode are posted as form parameters rather than
        // placed in the URL.
        Map<String,String> params = new HashMap<>();
        params.put("tenantId",tenantId);
        params.put("resCode",resCode);
        String result = SignUtils.signAndPost(url,params);
        return result;
    }


    /**
     * 应用操作
     * @param tenantId
     * @param resId
     * @param action
     * @return
     */
    public static String appAction(String tenantId,String resId,String action){
        if(tenantId ==null)return null;
        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.appaction.url");
        // Three segments in the order tenantId, resId, action.
        url=baseurl+url+encode(tenantId)+"/"+encode(resId)+"/"+encode(action);
        String result = SignUtils.signAndGet(url);
        return result;
    }


    /**
     * 分页租户信息，返回字段：
     * tenantId 租户id	tenantName 租户名称	logo	tenantCode 租户编码  linkUser 联系人名字	linkPhone	联系电话	linkMail	联系邮箱	tenMail 租户邮箱
     * @param page
     * @param size
     * @param searchParam
     * @return
     */
    public static String searchTenantByNameOrCode(int page, int size, String searchParam){

        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.tenantpage.url");
        url=baseurl+url;
        // A null search term is sent as empty, so the searchParam parameter is always present.
        if(searchParam==null)searchParam = "";
        url=url+"?searchParam="+encode(searchParam);
        // page and size are appended as plain numbers with no range check, so the service decides
        // what zero or negative values mean. Example: page 1, size 10, term "a b" give
        // ?searchParam=a%20b&page=1&size=10.
        url=url+"&page="+page;
        url = url+"&size="+size;

        String result = SignUtils.signAndGet(url);


        return result;
    }


    /**
     *
     * @param jsonObject
     * @return
     */
    public static String simpleRegister(JSONObject jsonObject){
        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.simpleregister.url");
        url=baseurl+url;
        // The JSON object's string form is posted as the body.
        String result = SignUtils.signAndPost(url, jsonObject.toString());
        return result;
    }

    /**
     * Same request shape as simpleRegister but with its own endpoint key.
     */
    public static String simpleRegisterNoValidate(JSONObject jsonObject){
        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.simplenovalidate.url");
        url=baseurl+url;
        String result = SignUtils.signAndPost(url, jsonObject.toString());
        return result;
    }

    public static String StringBathOpenApp(String openStr){
        // Only this method takes its base URL from apps.tenant.base.url, so its endpoint can point
        // to a different host. The string is posted unchanged.
        String baseurl = CasClientPropertyUtil.getPropertyByKey("apps.tenant.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.batchopen.url");
        url=baseurl+url;
        String result = SignUtils.signAndPost(url,openStr);
        return result;
    }


    /**
     * No parameters; a plain signed GET of the configured path.
     */
    public static String getAppList(){
        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.applist.url");
        url=baseurl+url;
        String result = SignUtils.signAndGet(url);
        return result;
    }

    public static String verifyTenantRes(String userId,String tenantId,String sysCode){
        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.tenantres.verifyTenantRes");
        // Three segments in the order userId, tenantId, sysCode.
        url=baseurl+url+encode(userId)+"/"+encode(tenantId)+"/"+encode(sysCode);
        String result = SignUtils.signAndGet(url);
        return result;
    }

    /**
     * 根据资源编码查询租户列表
     * @param resCode 资源编码
     * @return 租户列表
     */
    public static String findTenantByResCode(String resCode){
        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.findtenant.url");
        // The encoded resource code is glued directly after the path.
        url=baseurl+url+encode(resCode);
        String result = SignUtils.signAndGet(url);
        return result;
    }

    /**
     * 试用暨延期申请
     * @param tenantId 租户ID
     * @param userId 用户ID
     * @param resId 资源ID
     * @return JsonResponse对象
     */
    public static String openApp(String tenantId,String userId,String resId){
        // A null tenantId returns null without a request. Here a slash is inserted before
        // tenantId, unlike the methods that glue the id straight on.
        if(tenantId ==null)return null;
        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.openApply.url");
        url=baseurl+url+"/" + encode(tenantId) +"/" + encode(resId);
        Map<String,String> params = new HashMap<>();
        // The POST carries an empty parameter map; all inputs are in the URL.
        String result = SignUtils.signAndPost(url,params);
        return result;
    }

    public static String findTenantsByUserId(String userId){
        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.findTenantsByUserId.url");
        // A slash is inserted before userId, so the configured path should not end with one.
        url=baseurl+url+"/"+encode(userId);
        String result = SignUtils.signAndGet(url);
        return result;
    }

    /**
     * 根据租户管理员id建立租户
     * @return 添加结果
     */
    public static String simpleTenantRegister(String userId, String tenantCode, String tenantName){
        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.simpleTenantRegister.url");
        // userId goes into the path, while tenantCode and tenantName travel in a JSON body built
        // below.
        url = baseurl+url+"/"+encode(userId);
        JSONObject tenantInfo = new JSONObject();
        tenantInfo.put("tenantCode",tenantCode);
        tenantInfo.put("tenantName",tenantName);
        String result = SignUtils.signAndPost(url,tenantInfo.toString());
        return result;
    }

    /**
     * 获取用户的可使用的租户信息
     * @param userName  用户名,用户名和应用id不能同时为空
     * @param systemId 应用id,如果不填写默认使用单点登录配置中的应用id
     * @return
     */
    public static String getAuthTenantInfo(String userName, String systemId){

        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.authtenant.url");
        url=baseurl+url;
        // With both values the URL gets ?userName=...&systemId=...; with only systemId it gets
        // ?systemId=...; with neither it gets no query. Blank strings count as absent, so userName
        // "  " with systemId "s1" yields ?systemId=s1.
        if(StringUtils.isNotBlank(userName)) {
            url = url + "?userName=" + encode(userName);
            if(StringUtils.isNotBlank(systemId)){
                url = url + "&systemId=" +encode(systemId);
            }

        }else{
            if(StringUtils.isNotBlank(systemId)){
                url = url + "?systemId=" +encode(systemId);
            }

        }
        String result = SignUtils.signAndGet(url);
        return result;
    }

    /**
     * 查询用户租户关系
     * @param userId
     * @return
     */
    public static String getTenantUserRelations(String userId) {
        // A blank userId throws instead of returning null or a failure JSON, so callers must be
        // ready for the exception.
        if(StringUtils.isBlank(userId)){
            throw new RuntimeException("userId 不能为空");
        }
        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantcenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantcenter.getTenantUserRelations.url");
        url=baseurl+url+encode(userId);
        String result = SignUtils.signAndGet(url);
        return result;
    }

    /**
     * Encodes one URL component as UTF-8, then turns the + that URLEncoder gives for a space into
     * %20, so the value also fits a path segment. A literal plus is already %2B and is unaffected.
     * Example: "a b+c" becomes "a%20b%2Bc". A null value becomes the text "null" through
     * String.valueOf.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this wrap into an unchecked exception is
            // not expected to run.
            throw new IllegalStateException(e);
        }
    }


}
