/*
 * Unchecked exception for event handling; the three-argument constructor takes a hint but passes
 * only the message and cause to RuntimeException.
 */
package com.galnovex.iuap.iweb.event.exception;

/**
 * 事件运行时异常
 */
public class EventRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 8774863645419572267L;

	public EventRuntimeException(String message, String hint, Throwable cause) {
		super(message, cause);
	}

	public EventRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public EventRuntimeException(String message) {
		super(message);
	}

	public EventRuntimeException(Throwable cause) {
		super(cause);
	}

}
