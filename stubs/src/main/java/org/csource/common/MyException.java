/*
 * Stand-in for the FastDFS Java client (org.csource): the client's own error.
 */
package org.csource.common;

public class MyException extends Exception {

    private static final long serialVersionUID = 1L;

    public MyException(String message) {
        super(message);
    }
}
