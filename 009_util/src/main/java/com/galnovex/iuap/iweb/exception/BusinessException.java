package com.galnovex.iuap.iweb.exception;

/**
 * Checked failure of a business operation.
 */
public class BusinessException extends Exception {

	private static final long serialVersionUID = 1L;

	public BusinessException(String message) {
		super(message);
	}
}
