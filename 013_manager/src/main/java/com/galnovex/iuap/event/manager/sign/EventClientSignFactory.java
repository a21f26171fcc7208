/*
 * Picks a Signer for an application id and key from the UAP.AUTH.ALG setting read through
 * EventSignConfigUtil. HMAC gives an EventDigestSigner and RSA gives an EventRSAClientSigner, each
 * over a credential with a null expiry value.
 */
package com.galnovex.iuap.event.manager.sign;

import com.galnovex.iuap.event.manager.exception.BusinessException;
import com.galnovex.iuap.security.rest.api.Signer;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.galnovex.iuap.security.rest.factory.ClientSignFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventClientSignFactory extends ClientSignFactory {
    private static Logger logger = LoggerFactory.getLogger(EventClientSignFactory.class);

    public static Signer getSigner(String appId, String key)throws UAPSecurityException {

        try {
            String signAlg=EventSignConfigUtil.getPropertie("UAP.AUTH.ALG");
            // The match is exact and case-sensitive, so a value such as hmac ends up at the
            // exception below.
            if("HMAC".equals(signAlg)){
                return new EventDigestSigner(EventClientCredentialGenerator.loadCredential(appId, key,null));
            }else if("RSA".equals(signAlg)){
                return new EventRSAClientSigner(EventClientCredentialGenerator.loadCredential(appId, key,null));
            }else{
                throw new UAPSecurityException("签名算法"+signAlg+"不匹配!");
            }
        } catch (BusinessException e) {
            logger.error(e.getMessage(),e);
            throw new UAPSecurityException("签名算法找不到!");
        }
    }
}
