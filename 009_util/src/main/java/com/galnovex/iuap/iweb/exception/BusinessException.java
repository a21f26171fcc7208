/*
 * Checked exception carrying a message and, optionally, the cause.
 */
package com.galnovex.iuap.iweb.exception;

/**
 * Checked exception of a business service.
 */
public class BusinessException extends Exception {

	private static final long serialVersionUID = 1L;

	public BusinessException(String message) {
		super(message);
	}

	public BusinessException(String message, Throwable cause) {
		super(message, cause);
	}
}
