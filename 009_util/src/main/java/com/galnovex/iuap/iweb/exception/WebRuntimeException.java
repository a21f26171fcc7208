package com.galnovex.iuap.iweb.exception;

/**
 * Runtime exception of the web layer; the hint is the text that may be shown to the user.
 */
public class WebRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private String hint;

	public WebRuntimeException(String message) {
		super(message);
	}

	public WebRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public WebRuntimeException(String message, String hint) {
		super(message);
		this.hint = hint;
	}

	public String getHint() {
		return hint;
	}
}
