package com.galnovex.iuap.dynamicds.exception;

/**
 * Refusal of a dynamic datasource configuration or of an edit to it. Unchecked, since the parser
 * methods that throw it declare only DocumentException.
 */
public class DynamicDsException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DynamicDsException(String message) {
		super(message);
	}
}
