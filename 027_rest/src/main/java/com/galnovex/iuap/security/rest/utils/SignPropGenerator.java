/*
 * Turns a full URL into the path and query parts of a SignProp. It drops empty pieces and the
 * appId and sign parameters, and keeps the rest sorted.
 */
package com.galnovex.iuap.security.rest.utils;

import com.galnovex.iuap.security.rest.common.SignProp;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 由请求URL生成签名属性: 路径和查询参数(appId, sign除外, 按字典序排序后以&拼接, 不做URL解码)。
 * 客户端用待请求的URL, 服务端用请求URL加查询串, 两边得到同一结果; 主机和端口不参与签名。
 */
public class SignPropGenerator {

    public static SignProp genSignProp(String url) throws MalformedURLException {
        // Throws MalformedURLException for a URL without a protocol.
        URL u = new URL(url);
        List<String> params = new ArrayList<String>();
        if (u.getQuery() != null) {
            for (String param : u.getQuery().split("&")) {
                String name = param.split("=", 2)[0];
                if (param.length() > 0 && !"appId".equals(name) && !"sign".equals(name)) {
                    params.add(param);
                }
            }
        }
        // Sorting compares whole name=value strings, so repeated names are all kept and ordered by
        // value. Example: ts=2&x=1&appId=z&sign=s yields ts=2&x=1.
        Collections.sort(params);
        StringBuilder query = new StringBuilder();
        for (String param : params) {
            query.append(query.length() > 0 ? "&" : "").append(param);
        }
        // With no query, the query string is empty.
        return new SignProp(u.getPath(), query.toString());
    }
}
