/*
 * Base login session holding the system type and system code that each session subclass inherits.
 */
package com.galnovex.iuap.integration.client.uas.dto;

public class UasLoginSession {
    String systemType;
    String syscode;

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public String getSyscode() {
        return syscode;
    }

    public void setSyscode(String syscode) {
        this.syscode = syscode;
    }
}
