/*
 * Checked exception for lock failures that carries an integer type code callers branch on;
 * LockTemplate discards the pooled client only for code 5, connection error. Constructors without
 * a code leave it 0, which matches none of the defined codes.
 */
package com.galnovex.iuap.lock.exception;

/**
 * 分布式锁异常
 * 
 *
 */
public class LockException extends Exception {

    private static final long serialVersionUID = 4931861617212568242L;

    /**
     * The codes are compared with ==, so each value only needs to be distinct from the others.
     */
    public static final int LOCKERROR_TYPE_GETLOCK = 1;

    public static final int LOCKERROR_TYPE_RELEASELOCK = 2;

    public static final int LOCKERROR_TYPE_LOCKPATH = 3;

    public static final int LOCKERROR_TYPE_INITROOT = 4;

    public static final int LOCKERROR_TYPE_CONERROR = 5;

    private int lockErrorType;

    public int getLockErrorType() {
        return lockErrorType;
    }

    public void setLockErrorType(int lockErrorType) {
        this.lockErrorType = lockErrorType;
    }

    public LockException(String m) {
        super(m);
        
    }

    // CHECKSTYLE:OFF    抑制Throwable遮罩
    public LockException(String m, Throwable t) {
        super(m, t);
    }
    
    public LockException(String m, int lockErrorType) {
        super(m);
        this.lockErrorType = lockErrorType;
    }

    public LockException(String m, Throwable t, int lockErrorType) {
        super(m, t);
        this.lockErrorType = lockErrorType;
    }
    // CHECKSTYLE:ON
}
