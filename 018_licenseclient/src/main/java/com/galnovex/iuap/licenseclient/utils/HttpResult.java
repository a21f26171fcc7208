package com.galnovex.iuap.licenseclient.utils;

/**
 * The status and body of one answer of the licence server.
 */
public class HttpResult {

    private final int statusCode;
    private final String responseString;

    public HttpResult(int statusCode, String responseString) {
        this.statusCode = statusCode;
        this.responseString = responseString;
    }

    public boolean isOK() {
        return statusCode == 200;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponseString() {
        return responseString;
    }
}
