/*
 * Builds a URL-encoded form body from a map and posts it through HttpUtil, returning that call's
 * answer.
 */
package com.galnovex.iuap.integration.client.tools;

import com.galnovex.iuap.portal.integration.client.util.HttpUtil;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Form posts to the portal integration server.
 */
public class HttpKit {

    public static String post(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // Keys are appended as given, so they must already be form-safe. A null value is sent
            // empty; for example, {a=null, b="x y"} gives "a=&b=x+y".
            form.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        return HttpUtil.post(url, form.toString(), null);
    }
}
