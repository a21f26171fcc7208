/*
 * Shared constants: the three system values are keys looked up through ConfigFacade, and the path
 * values are appended to the configured server address to form request URLs.
 */
package com.galnovex.iuap.portal.integration.client;

/** 门户集成客户端的常量
 * *
 *
 * */
public interface IntegrationConst {
    String INTEGRATION_TICKET_PATH = "/integration/ticket";
    String SECRET_KEY = "system.secretkey";
    String SYSTEM_CODE = "system.code";
    String SERVER = "system.server";
    String INTEGRATION_CREDENTIAL_PATH = "/integration/credential/inf";
    String UAS_LOGIN_PATH = "/integration/uas/login";
    String UAS_WEBLOGIN_PATH = "/integration/uas/web/login";
    String UAS_MALOGIN_PATH = "/integration/uas/ma/login";
}
