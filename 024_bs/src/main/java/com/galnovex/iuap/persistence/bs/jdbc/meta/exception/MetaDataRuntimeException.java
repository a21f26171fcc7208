/*
 * Unchecked exception for metadata failures, with each constructor handing its arguments directly
 * to RuntimeException.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.exception;

public class MetaDataRuntimeException extends RuntimeException {

	public MetaDataRuntimeException(){

	}

	public MetaDataRuntimeException(String message){
		super(message);
	}

	public MetaDataRuntimeException(String message,Throwable cause){
		super(message,cause);
	}

	public MetaDataRuntimeException(Throwable cause){
		super(cause);
	}

	/**
	 * Lets subclasses turn off suppression or stack trace capture.
	 */
	protected MetaDataRuntimeException(String message,Throwable cause,boolean enableSuppression,boolean writableStackTrace){
		super(message,cause,enableSuppression,writableStackTrace);
	}

}
