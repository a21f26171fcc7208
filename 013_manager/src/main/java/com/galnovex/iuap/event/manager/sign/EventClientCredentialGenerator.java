/*
 * Builds a Credential from an application id, a key and an expiry value through a static factory
 * added to the inherited ClientCredentialGenerator.
 */
package com.galnovex.iuap.event.manager.sign;

import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.galnovex.iuap.security.rest.utils.ClientCredentialGenerator;

public class EventClientCredentialGenerator extends ClientCredentialGenerator {
    public static Credential loadCredential(String appId, String key, String expired_ts) throws UAPSecurityException
    {
        return new Credential(appId, key, expired_ts);
    }
}
