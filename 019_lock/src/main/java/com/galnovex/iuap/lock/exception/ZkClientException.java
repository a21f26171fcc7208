/*
 * Unchecked exception with a message and an optional cause; unlike LockException it carries no
 * type code.
 */
package com.galnovex.iuap.lock.exception;

public class ZkClientException extends RuntimeException {

    private static final long serialVersionUID = -6232773849062578758L;

    public ZkClientException(String m) {
        super(m);
    }

    // CHECKSTYLE:OFF    抑制Throwable遮罩
    public ZkClientException(String m, Throwable t) {
        super(m, t);
    }
    // CHECKSTYLE:ON

}
