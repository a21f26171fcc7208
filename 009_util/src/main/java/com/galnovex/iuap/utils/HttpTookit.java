/*
 * Sends HTTP requests with commons-httpclient and returns the response body as a string. Each
 * public method builds a GET or POST method object, with form pairs, a JSON entity or multipart
 * parts, and hands it to execute. execute adds the headers, runs the method on a new HttpClient
 * from client(), returns the body or null after logging an IOException, and always releases the
 * connection. The timeout comes from the http_timeout setting, read on the first request.
 */
package com.galnovex.iuap.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import java.io.File;
import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP请求工具: 表单POST(UTF-8), GET, JSON POST, DELETE, 文件上传, 可带请求头
 */
public class HttpTookit {

    private static final Logger logger = LoggerFactory.getLogger(HttpTookit.class);

    /**
     * 以表单方式POST参数(值为null的参数不发送), 返回响应体; 请求失败时返回null
     */
    public static String doPost(String url, Map<String, String> params, Map<String, String> headers) {
        // The status code is never checked, so an error page's body is returned just as a success
        // body is.
        PostMethod post = new PostMethod(url);
        // Form values are encoded as UTF-8.
        post.getParams().setContentCharset("UTF-8");
        if (params != null) {
            // pairs leaves out null values, so a key mapped to null is not sent at all.
            post.setRequestBody(pairs(params));
        }
        return execute(post, headers);
    }

    /** 连接和读取超时(毫秒), 由initParms从配置http_timeout读取 */
    private static int timeout = -1;

    /**
     * 从配置(application.properties的http_timeout)读取连接和读取超时
     */
    public static void initParms() {
        String value = PropertyUtil.getPropertyByKey("http_timeout");
        // A blank or missing setting gives 0, which commons-httpclient takes as no timeout; a
        // non-number throws NumberFormatException, timeout stays -1, and the next request tries
        // again.
        timeout = value == null || value.trim().isEmpty() ? 0 : Integer.parseInt(value.trim());
    }

    private static HttpClient client() {
        // -1 means not yet read, so the setting is loaded lazily on the first request.
        if (timeout < 0) {
            initParms();
        }
        // A new client per request, with the current timeout used both to connect and to read.
        HttpClient client = new HttpClient();
        client.getHttpConnectionManager().getParams().setConnectionTimeout(timeout);
        client.getHttpConnectionManager().getParams().setSoTimeout(timeout);
        return client;
    }

    /**
     * GET请求, params拼接到URL(UTF-8编码), 返回响应体; 请求失败时返回null
     */
    public static String doGet(String url, Map<String, String> params, Map<String, String> headers) {
        GetMethod get = new GetMethod(url);
        if (params != null && !params.isEmpty()) {
            // The pairs are encoded into the query string; any query already in url is replaced.
            get.setQueryString(pairs(params));
        }
        return execute(get, headers);
    }

    /**
     * 以application/json发送JSON串, 返回响应体; 请求失败时返回null
     */
    public static String doPostWithJson(String url, String json, Map<String, String> headers) {
        PostMethod post = new PostMethod(url);
        try {
            // Throws only if the charset name were unknown; this is turned into an unchecked
            // exception.
            post.setRequestEntity(new StringRequestEntity(json, "application/json", "UTF-8"));
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return execute(post, headers);
    }

    /**
     * DELETE请求, params以表单方式放在请求体中, 返回响应体; 请求失败时返回null
     */
    public static String doDelete(String url, Map<String, String> params, Map<String, String> headers) {
        // A POST whose method name is replaced, so the request line says DELETE while the body is
        // still a UTF-8 form.
        PostMethod delete = new PostMethod(url) {
            public String getName() {
                return "DELETE";
            }
        };
        delete.getParams().setContentCharset("UTF-8");
        if (params != null) {
            delete.setRequestBody(pairs(params));
        }
        return execute(delete, headers);
    }

    /**
     * 以multipart/form-data上传文件(字段名file)和参数, 返回响应体; 请求失败时返回null
     */
    public static String doPostFile(String url, Map<String, String> params, Map<String, String> headers, String filepath) {
        PostMethod post = new PostMethod(url);
        List<Part> parts = new ArrayList<Part>();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        parts.add(new StringPart(entry.getKey(), entry.getValue(), "UTF-8"));
                    }
                }
            }
            // A missing or unreadable file throws here, is logged and gives null without any
            // request being sent.
            parts.add(new FilePart("file", new File(filepath)));
        } catch (IOException e) {
            logger.error("can not read " + filepath, e);
            return null;
        }
        // The parts get this method's params so the multipart body uses its settings.
        post.setRequestEntity(new MultipartRequestEntity(parts.toArray(new Part[0]), post.getParams()));
        return execute(post, headers);
    }

    private static NameValuePair[] pairs(Map<String, String> params) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // Pairs follow the map's iteration order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                pairs.add(new NameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        return pairs.toArray(new NameValuePair[0]);
    }

    private static String execute(HttpMethod method, Map<String, String> headers) {
        try {
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    // setRequestHeader replaces a header of the same name, so a later map entry
                    // wins.
                    method.setRequestHeader(entry.getKey(), entry.getValue());
                }
            }
            // Both connecting and reading are limited by the timeout set in client().
            client().executeMethod(method);
            return method.getResponseBodyAsString();
        } catch (IOException e) {
            logger.error(method.getName() + " " + method.getPath() + " failed", e);
            return null;
        } finally {
            // Runs after success and after failure alike, so the connection is always released.
            method.releaseConnection();
        }
    }
}
