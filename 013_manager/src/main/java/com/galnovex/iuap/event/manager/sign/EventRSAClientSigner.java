/*
 * Signs properties with RSA: the credential's Base64 key is decoded, the UTF-8 bytes of
 * prop.toString() are signed, and the signature is returned Base64-encoded, which is the form
 * EventRSAServerVerfier decodes.
 */
package com.galnovex.iuap.event.manager.sign;

import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.galnovex.iuap.security.rest.rsa.client.RSAClientSigner;
import com.galnovex.iuap.security.rest.rsa.core.RSASigner;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;

public class EventRSAClientSigner extends RSAClientSigner {
    private Credential credential;

    public EventRSAClientSigner(Credential credential) {
        super(credential);
        this.credential = credential;
    }

    @Override
    public String sign(SignProp prop) throws UAPSecurityException {
        // A new RSASigner is built from the decoded key on each call, so calls share no signer
        // state.
        RSASigner signer = new RSASigner(Base64.decodeBase64(credential.getKey()));
        return Base64.encodeBase64String(signer.sign(StringUtils.getBytesUtf8(prop.toString())));
    }
}
