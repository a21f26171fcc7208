package com.galnovex.iuap.integration.client.uas.dto;

/**
 * A UAS login's result: the user who signed in.
 */
public class UasLoginResponse {
    String usercode;

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }
}
