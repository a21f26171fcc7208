package com.galnovex.iuap.security.rest.rsa.client;

import com.galnovex.iuap.security.rest.api.Signer;
import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.galnovex.iuap.security.rest.rsa.core.RSASigner;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;

public class RSAClientSigner implements Signer {

    private Credential credential;

    public RSAClientSigner(Credential credential) {
        this.credential = credential;
    }

    @Override
    public String sign(SignProp prop) throws UAPSecurityException {
        // The key must be Base64 text of PKCS#8 private key bytes. The signature covers the UTF-8
        // bytes of prop.toString(), so the verifier must rebuild the identical string.
        RSASigner rsaSigner = new RSASigner(Base64.decodeBase64(credential.getKey()));
        byte[] digest = rsaSigner.sign(StringUtils.getBytesUtf8(prop.toString()));
        return Base64.encodeBase64String(digest);
    }

}
