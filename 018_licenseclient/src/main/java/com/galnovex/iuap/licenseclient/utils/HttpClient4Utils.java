/*
 * Prepares and sends form posts to the licence server. appendUrl joins path parts;
 * getEncryptParams turns a plain parameter map into encrypted, Base64-encoded form pairs for
 * postForm; getDecryptMsg reverses Base64 and the RSA step on an answer's body. postForm opens a
 * new client for every call and returns the status and body as an HttpResult.
 */
package com.galnovex.iuap.licenseclient.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Form posts to the licence server: parameter values go encrypted with the client's public key, answers come
 * encrypted with the server's key and are opened with the public key (both Base64 on the wire).
 */
public class HttpClient4Utils {

    public static String appendUrl(String baseUrl, String... subUrls) {
        // A trailing slash on the base and the slashes around each part are removed before one "/"
        // is put between them, so "srv/", "/lic/" and "reg" give "srv/lic/reg".
        StringBuilder url = new StringBuilder(StringUtils.removeEnd(baseUrl, "/"));
        for (String subUrl : subUrls) {
            url.append('/').append(StringUtils.strip(subUrl, "/"));
        }
        return url.toString();
    }

    public static List<NameValuePair> getEncryptParams(Map<String, String> params) {
        List<NameValuePair> pairs = new ArrayList<>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Each value is encrypted on its own; the keys are sent as they are.
            String encrypted = RSAUtils.endecryptDataByPublicKey(null, param.getValue(), true);
            pairs.add(new BasicNameValuePair(param.getKey(), Base64.encodeBase64String(encrypted.getBytes(RSAUtils.CHARSET_STRING))));
        }
        return pairs;
    }

    public static String getDecryptMsg(String msg) {
        // Undoes getEncryptParams' wire form: Base64 is decoded first, and the bytes are read in
        // RSAUtils.CHARSET_STRING before decryption.
        String encrypted = new String(Base64.decodeBase64(msg), RSAUtils.CHARSET_STRING);
        return RSAUtils.endecryptDataByPublicKey(null, encrypted, false);
    }

    public static HttpResult postForm(String url, List<NameValuePair> params, EnumConntionType connType) throws IOException {
        RequestConfig.Builder config = RequestConfig.custom();
        // When no timeout is configured, the request keeps RequestConfig's defaults; when one is
        // set, the same value limits both connecting and waiting for data.
        if (PropUtils.HTTP_CONNECT_TIMEOUT != null) {
            config.setConnectTimeout(PropUtils.HTTP_CONNECT_TIMEOUT).setSocketTimeout(PropUtils.HTTP_CONNECT_TIMEOUT);
        }
        HttpPost post = new HttpPost(url);
        post.setConfig(config.build());
        if (connType == EnumConntionType.SHORT) {
            // Connection: close asks the server to end the connection after this answer.
            post.setHeader("Connection", "close");
        }
        // With null params the post is sent without a body.
        if (params != null) {
            post.setEntity(new UrlEncodedFormEntity(params, StandardCharsets.UTF_8));
        }
        // Both the client and the response are closed when the block ends, so the body must be
        // read inside it.
        try (CloseableHttpClient client = HttpClients.createDefault(); CloseableHttpResponse resp = client.execute(post)) {
            // An answer without an entity yields a null body instead of an empty string.
            String body = resp.getEntity() == null ? null : EntityUtils.toString(resp.getEntity(), StandardCharsets.UTF_8);
            return new HttpResult(resp.getStatusLine().getStatusCode(), body);
        }
    }
}
