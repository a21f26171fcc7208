/*
 * Checks an RSA signature on the server side. The credential's Base64 key and the Base64 signature
 * are decoded, and RSAVerfier checks the signature against the UTF-8 bytes of the SignProp's
 * string form.
 */
package com.galnovex.iuap.security.rest.rsa.server;

import com.galnovex.iuap.security.rest.api.Verifier;
import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.galnovex.iuap.security.rest.rsa.core.RSAVerfier;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;

public class RSAServerVerfier implements Verifier{

    private Credential credential;

    public RSAServerVerfier(Credential credential) {
        super();
        this.credential = credential;
    }

    @Override
    public boolean verify(String sign, SignProp prop) throws UAPSecurityException {
        // A new RSAVerfier is built from the decoded key on every call, so no verifier state is
        // shared between requests.
        RSAVerfier verfier = new RSAVerfier(Base64.decodeBase64(credential.getKey()));
        return verfier.verify(StringUtils.getBytesUtf8(prop.toString()), Base64.decodeBase64(sign));
    }

}
