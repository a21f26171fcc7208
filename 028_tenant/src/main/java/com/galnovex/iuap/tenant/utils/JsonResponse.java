/*
 * Carries a status and a message; status starts at 1 and failed switches it to 0. toString is
 * Gson's JSON of both fields, which leaves msg out while it is null, e.g. {"status":1}.
 */
package com.galnovex.iuap.tenant.utils;

import com.google.gson.Gson;

/**
 * SDK在请求前校验失败时返回的结果: status为0表示失败, msg为原因; toString为其JSON
 */
public class JsonResponse {

	private int status = 1;

	private String msg;

	public JsonResponse() {
	}

	public JsonResponse(int status, String msg) {
		this.status = status;
		this.msg = msg;
	}

	public void failed(String msg) {
		this.status = 0;
		this.msg = msg;
	}

	/**
	 * Returns this, so a caller can mark failure and return the response in one statement.
	 */
	public JsonResponse failedWithReturn(String msg) {
		failed(msg);
		return this;
	}

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
