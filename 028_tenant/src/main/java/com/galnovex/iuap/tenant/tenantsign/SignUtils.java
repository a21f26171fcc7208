/*
 * Sends signed HTTP requests: each public method asks SignMake for a SignEntity built from the URL
 * and body, then calls HttpTookit with the signed URL and three headers. The headers are the
 * signature, the SDK version read from property OSP.SDK.VERSION, and the current locale from
 * InvocationInfoProxy. The methods differ in the signing mode they pass, whether the signed URL is
 * URL-encoded as UTF-8 before sending, and how the body is sent.
 */
package com.galnovex.iuap.tenant.tenantsign;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.utils.HttpTookit;
import com.galnovex.iuap.tenant.utils.TenantSdkPropertyUtil;
import com.galnovex.uap.msg.sign.SignEntity;
import com.galnovex.uap.msg.utils.RestAPIUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class SignUtils
{

    /**
     * This is a property key, not a header value, and it is resolved through getPropertyByKey on
     * every request.
     */
    private static final String SDK_VERSION = "OSP.SDK.VERSION";

    private static final String HEADER_VERSION = "sdkversion";

    /**
     * 用户的语言环境，根据此参数返回对应语言的数据
     * 
     */
    private static final String LOCALE = "locale";

    /**
     * 对url签名后发送post请求
     * 
     * @param url
     * @param params
     * @return
     */
    public static String signAndPost(String url, Map<String, String> params)
    {
        // The same params map is signed and then sent as the form body, so it must not change
        // between these two calls.
        SignEntity signEntity = SignMake.signEntity(url, params, SignMake.SIGNPOST);
        // LinkedHashMap keeps the headers in insertion order: sign, sdkversion, locale.
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("sign", signEntity.getSign());
        headers.put(HEADER_VERSION, TenantSdkPropertyUtil.getPropertyByKey(SDK_VERSION));
        headers.put(LOCALE, InvocationInfoProxy.getLocale());
        String result = HttpTookit.doPost(signEntity.getSignURL(), params, headers);
        return result;
    }

    /**
     * 对url和json内容签名后发送post请求
     * 
     * @param url
     * @param jsonStr
     * @return
     */
    public static String signAndPost(String url, String jsonStr)
    {
        // The JSON overload of signEntity takes the raw body string instead of a map, and it takes
        // no signing-mode constant.
        SignEntity signEntity = SignMake.signEntity(url, jsonStr);
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("sign", signEntity.getSign());
        headers.put(HEADER_VERSION, TenantSdkPropertyUtil.getPropertyByKey(SDK_VERSION));
        headers.put(LOCALE, InvocationInfoProxy.getLocale());
        // 不对jsonStr进行编码
        String result = HttpTookit.doPostWithJson(signEntity.getSignURL(), jsonStr, headers);
        return result;
    }

    /**
     * 对url签名后发送get请求
     * 
     * @param url
     * @return
     */
    public static String signAndGet(String url)
    {
        // GET carries no body, so null params are passed both when signing and when sending.
        SignEntity signEntity = SignMake.signEntity(url, null, SignMake.SIGNGET);
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("sign", signEntity.getSign());
        headers.put(HEADER_VERSION, TenantSdkPropertyUtil.getPropertyByKey(SDK_VERSION));
        headers.put(LOCALE, InvocationInfoProxy.getLocale());
        // 对URL进行编码
        String result = HttpTookit.doGet(RestAPIUtils.encode(signEntity.getSignURL(), "utf-8"), null, headers);
        return result;
    }

    /**
     * 对url签名后发送delete请求
     * 
     * @param url
     * @param params
     * @return
     */
    public static String signAndDelete(String url, Map<String, String> params)
    {
        SignEntity signEntity = SignMake.signEntity(url, params, SignMake.SIGNDELETE);
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("sign", signEntity.getSign());
        headers.put(HEADER_VERSION, TenantSdkPropertyUtil.getPropertyByKey(SDK_VERSION));
        headers.put(LOCALE, InvocationInfoProxy.getLocale());
        // Unlike POST, DELETE encodes the signed URL as UTF-8 before sending, as GET does.
        String result = HttpTookit.doDelete(RestAPIUtils.encode(signEntity.getSignURL(), "utf-8"), params, headers);
        return result;
    }

    /**
     * post请求上传文件
     *
     * @param url
     * @param params
     * @param filepath
     *            上传文件路径
     */
    public static String signAndPostFile(String url, Map<String, String> params, String filepath)
    {
        // File uploads reuse POST signing over params alone, so the file at filepath is not part
        // of the signing input.
        SignEntity signEntity = SignMake.signEntity(url, params, SignMake.SIGNPOST);
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("sign", signEntity.getSign());
        headers.put(HEADER_VERSION, TenantSdkPropertyUtil.getPropertyByKey(SDK_VERSION));
        headers.put(LOCALE, InvocationInfoProxy.getLocale());

        String result = HttpTookit.doPostFile(signEntity.getSignURL(), params, headers, filepath);
        return result;
    }

}
