/*
 * Checked exception for any failure while signing or verifying, with constructors that wrap an
 * underlying cause.
 */
package com.galnovex.iuap.security.rest.exception;

/**
 * 签名、验签过程中的异常
 */
public class UAPSecurityException extends Exception {

    private static final long serialVersionUID = 1L;

    public UAPSecurityException(String message) {
        super(message);
    }

    public UAPSecurityException(Throwable cause) {
        super(cause);
    }

    public UAPSecurityException(String message, Throwable cause) {
        super(message, cause);
    }
}
