/*
 * Login session whose login details are an array of servlet cookies.
 */
package com.galnovex.iuap.integration.client.uas.dto;

import javax.servlet.http.Cookie;

public class CookieLoginSession extends UasLoginSession{
    Cookie[] loginInfo;

    public Cookie[] getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(Cookie[] loginInfo) {
        this.loginInfo = loginInfo;
    }
}
