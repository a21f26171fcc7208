/*
 * Appends query pairs to a URL as plain key=value text, with values inserted as given. The first
 * pair gets "?" or "&" depending on whether the URL already contains "?", and every later pair
 * gets "&".
 */
package com.galnovex.iuap.open.utils;

import java.util.HashMap;
import java.util.Map;

public class UrlUtil {

    /**
     *  添加Url的get参数对
     * @param url 原有url
     * @param urlParams 新增参数
     * @return
     */
    public static String addUrlParams(String url, Map<String, Object> urlParams){

        if (urlParams != null) {
            int i = 0;
            for (Map.Entry<String, Object> paramsEntry : urlParams.entrySet()) {

                if (i == 0) {
                    if (url.contains("?")) {
                        url += "&";
                    } else {
                        url += "?";
                    }
                } else {
                    url += "&";
                }
                url += paramsEntry.getKey() + "=" + paramsEntry.getValue();
                i++;
            }
        }
        return url;
    }

    /**
     *  添加Url的get参数对
     * @param url 原有url
     * @param key 参数名
     * @param value 参数值
     * @return
     */
    public static String addUrlParams(String url, String key, String value){
        String tempUrl = url;
        // A single-entry map makes iteration order irrelevant, so the result is always url +
        // separator + key=value.
        Map<String, Object> params = new HashMap<>();
        params.put(key,value);
        tempUrl = addUrlParams(tempUrl, params);

        return tempUrl;
    }


}
