/*
 * Login response, as returned by weblogin, that adds a list of per-system sessions.
 */
package com.galnovex.iuap.integration.client.uas.dto;

import java.util.List;

public class WebUasLoginResponse extends UasLoginResponse{
    List<UasLoginSession> loginSessions;

    public List<UasLoginSession> getLoginSessions() {
        return loginSessions;
    }

    public void setLoginSessions(List<UasLoginSession> loginSessions) {
        this.loginSessions = loginSessions;
    }
}
