package com.galnovex.iuap.mvc.type;

import java.io.Serializable;

/**
 * The error answered to the page: code, message, the operation or module it came from and, in
 * the development environment, the stack trace.
 */
public class JsonErrorResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String DEFAULT_ERROE_CODE = "500";

	private String error_code;

	private String error_message;

	private String operate;

	private String stack;

	public String getError_code() {
		return error_code;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public String getError_message() {
		return error_message;
	}

	public void setError_message(String error_message) {
		this.error_message = error_message;
	}

	public String getOperate() {
		return operate;
	}

	public void setOperate(String operate) {
		this.operate = operate;
	}

	public String getStack() {
		return stack;
	}

	public void setStack(String stack) {
		this.stack = stack;
	}
}
