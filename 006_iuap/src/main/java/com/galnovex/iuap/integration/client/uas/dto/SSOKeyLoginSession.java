/*
 * Login session that carries a single SSO key string.
 */
package com.galnovex.iuap.integration.client.uas.dto;

public class SSOKeyLoginSession extends UasLoginSession{
    String ssoKey;

    public String getSsoKey() {
        return ssoKey;
    }

    public void setSsoKey(String ssoKey) {
        this.ssoKey = ssoKey;
    }
}
