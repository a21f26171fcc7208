/*
 * Checked exception for persistence failures, carrying a message and, optionally, the underlying
 * cause.
 */
package com.galnovex.iuap.persistence.jdbc.framework.exception;

/**
 * 持久化层的受检异常.
 */
public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
