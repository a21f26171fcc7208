/*
 * Stand-in for the Huawei OBS Java client, which Maven Central lacks: only the members that 014_file's HWOBSClient
 * calls. An error of the object storage.
 */
package com.huawei.obs.services.exception;

public class ObsException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ObsException(String message) {
        super(message);
    }

    public ObsException(String message, Throwable cause) {
        super(message, cause);
    }
}
