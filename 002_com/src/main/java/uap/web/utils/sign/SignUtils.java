/*
 * Each method follows the same steps. SignMake builds a SignEntity for the URL and payload, the
 * entity's signature goes into the "sign" header and the configured SDK version into the version
 * header, and HttpTookit sends the request to the signed URL rather than the original one. The
 * same params or JSON are passed both to SignMake and to HttpTookit, and each method returns the
 * String that HttpTookit gives back.
 */
package uap.web.utils.sign;

import java.util.LinkedHashMap;
import java.util.Map;

import uap.web.utils.CasClientPropertyUtil;
import com.galnovex.iuap.utils.HttpTookit;
import com.galnovex.iuap.tenant.tenantsign.SignMake;
import com.galnovex.uap.msg.sign.SignEntity;
import com.galnovex.uap.msg.utils.RestAPIUtils;

/**
 * 对请求签名并携带签名和sdk版本请求头发送
 *
 */
public class SignUtils {
    /**
     * SDK_VERSION is the property key that is looked up, while HEADER_VERSION is the header name
     * that carries its value.
     */
    private static final String SDK_VERSION = "OSP.SDK.VERSION";
    private static final String HEADER_VERSION = "sdkversion";
    public static String signAndPost(String url, Map<String, String> params) {
        SignEntity signEntity = SignMake.signEntity(url, params, SignMake.SIGNPOST);

        // LinkedHashMap keeps the headers in insertion order: sign first, then sdkversion.
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("sign", signEntity.getSign());
        headers.put(HEADER_VERSION, CasClientPropertyUtil.getPropertyByKey(SDK_VERSION));
        return HttpTookit.doPost(signEntity.getSignURL(), params, headers);
    }

    public static String signAndPost(String url, String jsonStr) {
        // The JSON overload uses the two-argument signEntity and passes no HTTP method constant.
        SignEntity signEntity = SignMake.signEntity(url, jsonStr);

        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("sign", signEntity.getSign());
        headers.put(HEADER_VERSION, CasClientPropertyUtil.getPropertyByKey(SDK_VERSION));
        return HttpTookit.doPostWithJson(signEntity.getSignURL(), jsonStr, headers);
    }

    public static String signAndGet(String url) {
        // GET signs with null params, so only the URL goes into the signature.
        SignEntity signEntity = SignMake.signEntity(url, null, SignMake.SIGNGET);

        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("sign", signEntity.getSign());
        headers.put(HEADER_VERSION, CasClientPropertyUtil.getPropertyByKey(SDK_VERSION));
        // GET and DELETE URL-encode the signed URL as UTF-8 before sending it, while the POST
        // variants send it as SignMake returned it.
        return HttpTookit.doGet(RestAPIUtils.encode(signEntity.getSignURL(), "utf-8"), null, headers);
    }

    public static String signAndDelete(String url, Map<String, String> params) {
        SignEntity signEntity = SignMake.signEntity(url, params, SignMake.SIGNDELETE);

        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("sign", signEntity.getSign());
        headers.put(HEADER_VERSION, CasClientPropertyUtil.getPropertyByKey(SDK_VERSION));
        return HttpTookit.doDelete(RestAPIUtils.encode(signEntity.getSignURL(), "utf-8"), params, headers);
    }

    public static String signAndPostFile(String url, Map<String, String> params,
                                         String filepath) {
        // Only the URL and params are signed; the file at filepath goes to HttpTookit but not to
        // SignMake.
        SignEntity signEntity = SignMake.signEntity(url, params, SignMake.SIGNPOST);

        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("sign", signEntity.getSign());
        headers.put(HEADER_VERSION, CasClientPropertyUtil.getPropertyByKey(SDK_VERSION));
        return HttpTookit.doPostFile(signEntity.getSignURL(), params,
                headers, filepath);
    }
}
