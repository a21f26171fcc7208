package com.galnovex.iuap.iweb.exception;

/**
 * Unchecked failure of a web request (003's reference controllers, 017's web events).
 */
public class WebRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WebRuntimeException(String message) {
		super(message);
	}

	public WebRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
