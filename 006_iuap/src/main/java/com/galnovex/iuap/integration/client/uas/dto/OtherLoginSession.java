/*
 * Login session whose login details can be any object.
 */
package com.galnovex.iuap.integration.client.uas.dto;

public class OtherLoginSession extends UasLoginSession{
    Object loginInfo;

    public Object getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(Object loginInfo) {
        this.loginInfo = loginInfo;
    }
}
