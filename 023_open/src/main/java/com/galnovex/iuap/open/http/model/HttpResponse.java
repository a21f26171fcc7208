package com.galnovex.iuap.open.http.model;

/**
 * The status code and body of one answer of the open platform.
 */
public class HttpResponse {

  private final int statusCode;
  private final String result;

  public HttpResponse(int statusCode, String result) {
    this.statusCode = statusCode;
    this.result = result;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public String getResult() {
    return result;
  }
}
