/*
 * Chooses a server-side Verifier by the UAP.AUTH.ALG property, and leaves subclasses to supply the
 * credential for each appId through genCredential.
 */
package com.galnovex.iuap.security.rest.factory;

import com.galnovex.iuap.security.rest.api.Verifier;
import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.digest.server.DigestVerifier;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.galnovex.iuap.security.rest.rsa.server.RSAServerVerfier;
import com.galnovex.iuap.utils.PropertyUtil;

public abstract class ServerVerifyFactory {

    public Verifier getVerifier(String appId) throws UAPSecurityException {
        String signAlg = PropertyUtil.getPropertyByKey("UAP.AUTH.ALG");
        // genCredential runs only after the algorithm matches, so an unknown or missing algorithm
        // throws without ever looking up the appId.
        if ("HMAC".equals(signAlg)) {
            return new DigestVerifier(genCredential(appId));
        } else if ("RSA".equals(signAlg)) {
            return new RSAServerVerfier(genCredential(appId));
        }
        throw new UAPSecurityException("签名算法" + signAlg + "不匹配!");
    }

    /*
     * **根据appId生成验签所需的认证凭证
     */
    protected abstract Credential genCredential(String appId);
}
