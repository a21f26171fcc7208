/*
 * Verifies RSA signatures made by EventRSAClientSigner by decoding the credential's Base64 key and
 * the Base64 signature, then checking them against the UTF-8 bytes of prop.toString().
 */
package com.galnovex.iuap.event.manager.sign;

import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.galnovex.iuap.security.rest.rsa.core.RSAVerfier;
import com.galnovex.iuap.security.rest.rsa.server.RSAServerVerfier;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;

public class EventRSAServerVerfier extends RSAServerVerfier {
    private Credential credential;

    public EventRSAServerVerfier(Credential credential) {
        super(credential);
        this.credential = credential;
    }

    @Override
    public boolean verify(String sign, SignProp prop) throws UAPSecurityException {
        RSAVerfier verfier = new RSAVerfier(Base64.decodeBase64(credential.getKey()));
        // Both sides sign the SignProp's toString form, so any change to that string format stops
        // signatures made under the old format from verifying.
        return verfier.verify(StringUtils.getBytesUtf8(prop.toString()), Base64.decodeBase64(sign));
    }
}
