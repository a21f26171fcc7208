/*
 * Checked exception for business failures; its three constructors pass an optional message and
 * cause straight to Exception.
 */
package com.galnovex.iuap.event.manager.exception;

public class BusinessException extends Exception{

	private static final long serialVersionUID = 4964095589674567478L;

	public BusinessException(){
		super();
	}
	
	public BusinessException(String errorMsg){
		super(errorMsg);
	} 
	
	public BusinessException(String errorMsg , Throwable throwObj){
		super(errorMsg , throwObj);
	}
}
