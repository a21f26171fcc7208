/*
 * Unchecked validation failure carrying either one global message or a map of messages by field;
 * the constructor used decides isGlobal, and errorCode is optional and set afterwards.
 */
package com.galnovex.iuap.iweb.exception;

import java.util.Map;

/**
 * A validation error: either one global message or a message per field.
 */
public class ValidException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private String errorCode;

	/**
	 * True only when built from a single message; the map constructor leaves it false and
	 * globalErrorMsg null.
	 */
	private boolean global;

	private String globalErrorMsg;

	private Map<String, String> messageErrorMap;

	public ValidException(String globalErrorMsg) {
		super(globalErrorMsg);
		this.global = true;
		this.globalErrorMsg = globalErrorMsg;
	}

	public ValidException(Map<String, String> messageErrorMap) {
		// The exception message is the map's toString, or "null" if the map is null.
		super(String.valueOf(messageErrorMap));
		this.messageErrorMap = messageErrorMap;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public boolean isGlobal() {
		return global;
	}

	public String getGlobalErrorMsg() {
		return globalErrorMsg;
	}

	public Map<String, String> getMessageErrorMap() {
		return messageErrorMap;
	}
}
