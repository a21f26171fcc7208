/*
 * Collects what a request signature covers, plus the body length sent with it. SignPropGenerator
 * fills the path and query, callers add the POST parameter string, and signers hash toString().
 */
package com.galnovex.iuap.security.rest.common;

/**
 * 签名属性: 请求路径, 查询参数串, POST参数串(PostParamsHelper生成)和请求体长度。
 * 签名覆盖toString()的结果, 即路径、查询参数串和POST参数串; 请求体长度只随请求携带, 不参与签名。
 */
public class SignProp {

    private String path;
    private String queryParamsStr;
    /**
     * Starts empty, so a request that never sets it still yields path, newline, query, newline,
     * with nothing after the last newline.
     */
    private String postParamsStr = "";
    private long contentLength;

    public SignProp(String path, String queryParamsStr) {
        this.path = path;
        this.queryParamsStr = queryParamsStr;
    }

    public String getPath() {
        return path;
    }

    public String getQueryParamsStr() {
        return queryParamsStr;
    }

    public String getPostParamsStr() {
        return postParamsStr;
    }

    public void setPostParamsStr(String postParamsStr) {
        // null becomes empty, so toString() never prints the word null for this part.
        this.postParamsStr = postParamsStr == null ? "" : postParamsStr;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    @Override
    public String toString() {
        // Example: path /rest/order, query ts=1700000000000 and POST string namepenqty3tagblue,red
        // give /rest/order\nts=1700000000000\nnamepenqty3tagblue,red; the newlines keep
        // neighbouring fields from running together.
        return path + "\n" + queryParamsStr + "\n" + postParamsStr;
    }
}
