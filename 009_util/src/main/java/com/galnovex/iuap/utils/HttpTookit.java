package com.galnovex.iuap.utils;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP请求工具: 表单POST(UTF-8), 可带请求头
 */
public class HttpTookit {

    private static final Logger logger = LoggerFactory.getLogger(HttpTookit.class);

    /**
     * 以表单方式POST参数(值为null的参数不发送), 返回响应体; 请求失败时返回null
     */
    public static String doPost(String url, Map<String, String> params, Map<String, String> headers) {
        PostMethod post = new PostMethod(url);
        post.getParams().setContentCharset("UTF-8");
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        post.addParameter(entry.getKey(), entry.getValue());
                    }
                }
            }
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    post.setRequestHeader(entry.getKey(), entry.getValue());
                }
            }
            new HttpClient().executeMethod(post);
            return post.getResponseBodyAsString();
        } catch (IOException e) {
            logger.error("POST " + url + " failed", e);
            return null;
        } finally {
            post.releaseConnection();
        }
    }
}
