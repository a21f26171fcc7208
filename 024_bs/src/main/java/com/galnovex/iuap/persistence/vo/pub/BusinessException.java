/*
 * Checked exception for business errors, carrying a message and, optionally, its cause.
 */
package com.galnovex.iuap.persistence.vo.pub;

/**
 * 业务异常.
 */
public class BusinessException extends Exception {

    public BusinessException(String message) {
        super(message);
    }

    public BusinessException(String message, Throwable cause) {
        super(message, cause);
    }
}
