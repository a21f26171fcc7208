/*
 * The answer envelope: a status, a message and a payload of any type. isFailure treats every
 * status except 1 as failure.
 */
package com.galnovex.iuap.integration.client.uas.dto;

/**
 * The portal integration server's answer envelope: status 1 is success, data carries the payload.
 */
public class Response {
    int status;
    String message;
    Object data;

    /**
     * A status left unset defaults to 0, so it also counts as failure.
     */
    public boolean isFailure() {
        return status != 1;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
