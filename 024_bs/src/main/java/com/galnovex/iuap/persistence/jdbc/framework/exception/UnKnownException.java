/*
 * DbException subtype that ExceptionFactory uses for errors with no SQLException at or directly
 * beneath them.
 */
package com.galnovex.iuap.persistence.jdbc.framework.exception;

/**
 * 无法归类的数据库异常.
 */
public class UnKnownException extends DbException {

    public UnKnownException(String message) {
        super(message);
    }

    public UnKnownException(String message, Throwable cause) {
        super(message, cause);
    }
}
