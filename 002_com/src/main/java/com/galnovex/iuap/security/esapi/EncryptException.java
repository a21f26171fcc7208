/*
 * A checked exception that carries a message and its cause; the token generator throws it.
 */
package com.galnovex.iuap.security.esapi;

/**
 * 加密或摘要失败
 */
public class EncryptException extends Exception {

	private static final long serialVersionUID = 1L;

	public EncryptException(String message, Throwable cause) {
		super(message, cause);
	}
}
