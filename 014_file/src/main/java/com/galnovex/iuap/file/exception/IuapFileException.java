/*
 * Checked exception for the file service that keeps its own copy of the message, so getMessage and
 * toString read that settable field.
 */
package com.galnovex.iuap.file.exception;

/**
 * 文件服务异常
 */
public class IuapFileException extends Exception {

    private static final long serialVersionUID = 3110503395495058151L;
    private String message;

    @Override
    public String getMessage() {
        return message;
    }

    /**
     * Changing the message here affects getMessage and toString but not the message passed to the
     * Throwable constructor.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public IuapFileException(String Message) {
        super(Message);
        this.message = Message;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[Message]: ").append(getMessage());
        return sb.toString();
    }

}
