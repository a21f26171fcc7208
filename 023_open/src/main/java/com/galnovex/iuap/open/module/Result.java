/*
 * Envelope bean read from the platform's JSON answers; callers test isSuccess instead of comparing
 * codes themselves.
 */
package com.galnovex.iuap.open.module;

/**
 * The open platform's answer envelope: code "00000" means success, data carries the payload.
 */
public class Result {

  public static final String SUCCESS_CODE = "00000";

  private String code;
  private String message;
  private Object data;

  public boolean isSuccess() {
    // Comparing from the constant side makes a null code give false rather than an exception.
    return SUCCESS_CODE.equals(code);
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public Object getData() {
    return data;
  }

  public void setData(Object data) {
    this.data = data;
  }
}
