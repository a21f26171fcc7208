/*
 * Builds the parameter string that request signatures are computed over, from either a
 * caller-supplied map or a servlet POST request. Both paths drop appId and sign and turn each
 * remaining parameter into a single string value. Several values are sorted and then joined. The
 * result goes to assembleParamsString, which concatenates each entry's key and value and joins the
 * sorted entries with no separator. The request path also returns an empty map for multipart
 * bodies and skips any name that appears in the URL query string.
 */
package com.galnovex.iuap.security.rest.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * POST方法参数处理
 */
public class PostParamsHelper {
    /** 需要被排除的参数名(页面上传过来的参数中可能包含一些与计算签名无关的参数) */
    private final static Set<String> EXCLUDE_PARAM_KEY = new HashSet<String>() {
        {
            // Both the map path and the request path consult this set, so a name added here is
            // removed from both signing strings.
            add("appId");
            add("sign");
        }
    };

    /**
     * 根据参数Map生成签名用的参数字符串 规则:将除appId,sign外的参数转换为字符串形式并按字典根据参数key排序拼接
     * 
     * @return String 签名用字符串
     */
    public static String genParamsStrByMap(Map<String, ?> paramsMap) {

        Map<String, String> filteredParamsMap = filterFormParamsMap(paramsMap);
        return assembleParamsString(filteredParamsMap);

    }

    /**
     * 针对POST请求方法解析参数生成参数字符串 规则:解析JSON/表单参数中的普通的键值对和普通的k-many(2个及以上)的键值
     * 
     * @return String 签名用字符串
     */
    public static String genParamsStrByReqeust(HttpServletRequest request) {

        // The map from genParamsMap is already filtered, because that method applies the
        // appId/sign exclusion itself.
        Map<String, String> paramsMap = genParamsMap(request);
        return assembleParamsString(paramsMap);

    }

    /**
     * 解析参数Map 规则:解析JSON/表单参数中的普通的键值对和普通的k-many(2个及以上)的键值
     * <p>
     * 多值参数按值排序后以逗号拼接
     * </p>
     * 逻辑判断顺序:
     * <ol>
     * <li>判断是否为MultipartFormData类型:排除</li>
     * <li>查看查询参数中的key:query参数出现的话就需要排除</li>
     * <li>针对可能存在的多值k-one键值对情况，根据不同的value数据类型进行解析</li>
     * </ol>
     * 
     * @return Map<String, String> 签名参数Map {@link HttpServletRequest}
     */
    private static Map<String, String> genParamsMap(HttpServletRequest request) {

        /** JSON or 表单参数 **/
        Map<String, String> postParamsMap = new HashMap<String, String>();

        /** 1.针对于multipart/form-data的表单内容格式排除在外 */
        if (ServletFileUpload.isMultipartContent(request)) {
            // A multipart body adds nothing, so the signing string built from this empty map is
            // empty.
            return postParamsMap;
        }

        /** 2.表单内容排重:如果某个key恰好出现在URL查询参数中,则不参与签名计算 */
        List<String> queryParamsList = new ArrayList<String>();
        String queryString = request.getQueryString();
        if (queryString != null) {
            String[] queryParamsArray = queryString.split("&");
            for (String queryParam : queryParamsArray) {
                // Only a piece that splits into exactly two parts counts. So "a=1" records a, but
                // "a", "a=" (split drops the trailing empty part) and "a=b=c" do not, and those
                // keys stay in the signed set.
                String[] queryEntry = queryParam.split("=");
                if (queryEntry.length == 2) {
                    queryParamsList.add(queryEntry[0]);
                }
            }
        }

        /** 3.针对可能存在的多值k-one键值对情况，根据不同的value数据类型进行解析 */
        for (String requestParam : request.getParameterMap().keySet()) {

            // getParameterMap merges query and form parameters, so this skip keeps URL parameters
            // out of the string built here.
            if (queryParamsList.contains(requestParam)) {
                continue;
            }

            String[] paramValue = request.getParameterValues(requestParam);
            if (!EXCLUDE_PARAM_KEY.contains(requestParam)) {
                // A single value is used as it is. Several values, e.g. b, a, c, are sorted and
                // joined into "a,b,c".
                if (paramValue.length == 1) {
                    postParamsMap.put(requestParam, paramValue[0]);
                } else {
                    String[] values = paramValue;
                    Arrays.sort(values);
                    StringBuffer valuesConcat = new StringBuffer();
                    for (int i = 0; i < values.length; i++) {
                        valuesConcat.append(values[i] + ",");
                    }
                    // The substring removes the comma appended after the last value.
                    postParamsMap.put(requestParam, valuesConcat.substring(0, valuesConcat.length() - 1));
                }
            }
        }
        return postParamsMap;
    }

    /**
     * 过滤参数Map,生成签名参数Map
     * 
     * @return Map<String, String> 签名Map
     */
    private static Map<String, String> filterFormParamsMap(Map<String, ?> paramsMap) {

        Map<String, String> filteredParamsMap = new HashMap<String, String>();
        for (String paramName : paramsMap.keySet()) {
            Object paramValue = paramsMap.get(paramName);
            /** 排除不参与签名的参数 */
            if (!EXCLUDE_PARAM_KEY.contains(paramName)) {

                /** 基础类型键值对 */
                if (paramValue instanceof String || paramValue instanceof Number || paramValue instanceof Boolean) {
                    // Numbers and Booleans are converted with toString, so 5 becomes "5" and true
                    // becomes "true". Values of any other type, and null, are left out.
                    filteredParamsMap.put(paramName.toString(), paramValue.toString());
                }

                /** 多值键值对 */
                if (paramValue instanceof String[]) {
                    String[] values = (String[]) paramValue;
                    // Sorting makes the joined value independent of the order the values arrived
                    // in, e.g. {"y","x"} gives "x,y".
                    Arrays.sort(values);
                    StringBuffer valuesConcat = new StringBuffer();
                    for (int i = 0; i < values.length; i++) {
                        valuesConcat.append(values[i] + ",");
                    }
                    filteredParamsMap.put(paramName.toString(), valuesConcat.substring(0, valuesConcat.length() - 1));
                }

            }
        }
        return filteredParamsMap;
    }

    /**
     * 根据参数Map生成签名用的参数字符串 规则:将每个参数转换为字符串形式并按字典根据参数key排序拼接
     * 
     * @return String 签名用字符串
     */
    private static String assembleParamsString(Map<String, String> paramsMap) {
        List<String> queryList = new ArrayList<String>();
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            // Key and value are joined with no separator, so {b=2, a=1} gives the entries "b2" and
            // "a1".
            queryList.add(entry.getKey() + entry.getValue());
        }

        String[] queryTable = queryList.toArray(new String[0]);
        // The sort is over the combined key-plus-value strings, not over keys alone. Continuing
        // the example, the result is "a1b2".
        Arrays.sort(queryTable);
        StringBuffer buffer = new StringBuffer();
        for (String queryElement : queryTable) {
            buffer.append(queryElement);
        }
        return buffer.toString();
    }

}
