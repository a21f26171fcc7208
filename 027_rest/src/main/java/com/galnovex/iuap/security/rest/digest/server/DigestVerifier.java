/*
 * Checks an HMAC signature on the server side by recomputing the expected value from the request
 * properties and the stored credential key, then comparing it with the supplied signature.
 */
package com.galnovex.iuap.security.rest.digest.server;

import com.galnovex.iuap.security.rest.api.Verifier;
import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.digest.core.HMACDigestUtils;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.galnovex.iuap.utils.PropertyUtil;

import java.security.MessageDigest;

import org.apache.commons.codec.binary.StringUtils;

public class DigestVerifier implements Verifier {

    private Credential credential = null;

    public DigestVerifier(Credential credential) {
        this.credential = credential;
    }

    @Override
    public boolean verify(String sign, SignProp prop) throws UAPSecurityException {
        if (sign == null) {
            return false;
        }
        // The PRF name is read from the UAP.KDF.PRF property on each call, and a null result from
        // the HMAC helper counts as a failed check, not an error.
        String expected = HMACDigestUtils.hmac(prop, credential.getKey(),
                PropertyUtil.getPropertyByKey("UAP.KDF.PRF"));
        if (expected == null) {
            return false;
        }
        // MessageDigest.isEqual compares the UTF-8 bytes of both strings in time that does not
        // depend on where they first differ.
        return MessageDigest.isEqual(StringUtils.getBytesUtf8(sign), StringUtils.getBytesUtf8(expected));
    }

}
