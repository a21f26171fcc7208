/*
 * Wraps database errors in DbException. It chooses the plain type when a SQLException is involved
 * and UnKnownException otherwise.
 */
package com.galnovex.iuap.persistence.jdbc.framework.exception;

import java.sql.SQLException;

/**
 * 按数据库类型把错误转换为DbException.
 */
public class ExceptionFactory {

    public static DbException getException(int dbType, String message) {
        return new UnKnownException(message);
    }

    public static DbException getException(int dbType, String message, Throwable e) {
        // Looks only at the error and its direct cause. For example, a Spring exception wrapping a
        // SQLException becomes a plain DbException.
        if (e instanceof SQLException || e.getCause() instanceof SQLException) {
            return new DbException(message, e);
        }
        return new UnKnownException(message, e);
    }
}
