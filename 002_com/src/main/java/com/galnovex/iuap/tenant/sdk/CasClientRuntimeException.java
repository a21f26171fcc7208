/*
 * Unchecked exception that the session stores and the factory throw when seed generation, URL
 * encoding or store creation fails.
 */
package com.galnovex.iuap.tenant.sdk;

/**
 * Cas Client端运行异常
 *
 */
public class CasClientRuntimeException extends RuntimeException {

	private static final long serialVersionUID = -3396685940351546437L;
	public CasClientRuntimeException(String message){
		super(message);
	}
	
	public CasClientRuntimeException(String message,Throwable t){
		super(message,t);
	}
	
	public CasClientRuntimeException(Throwable t){
		super(t);
	}
}
