/*
 * Signs request properties with an HMAC keyed by the credential's key, using the PRF name from the
 * UAP.KDF.PRF setting. EventDigestVerifier recomputes the same value from the same inputs to check
 * it.
 */
package com.galnovex.iuap.event.manager.sign;

import com.galnovex.iuap.event.manager.exception.BusinessException;
import com.galnovex.iuap.security.rest.api.Signer;
import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.digest.core.HMACDigestUtils;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventDigestSigner implements Signer {
    private static Logger logger = LoggerFactory.getLogger(EventDigestSigner.class);

    private Credential credential;

    public EventDigestSigner(Credential credential) {
        this.credential = credential;
    }

    @Override
    public String sign(SignProp prop) throws UAPSecurityException {

            try {
                // The PRF name is looked up on each call from the cached properties, and a blank
                // or missing value throws BusinessException here.
                return HMACDigestUtils.hmac(prop, credential.getKey(), EventSignConfigUtil.getPropertie("UAP.KDF.PRF"));
            } catch (BusinessException e) {
                logger.error(e.getMessage(),e);
                throw new UAPSecurityException(e.getMessage());
        }
    }
}
